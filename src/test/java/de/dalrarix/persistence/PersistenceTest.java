/*
 * Round-trips objects through the Persistence that PersistenceFactory gives, into a temporary
 * folder. A saved SUT state from ReviewFixture must be written as XML and load equal to the
 * original. A replay result built from a suite of one sequence must load back with every field
 * equal.
 */
package de.dalrarix.persistence;

import static de.dalrarix.review.ReviewFixture.EXPECTED;
import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.Assert.assertEquals;

import de.dalrarix.report.ReplayResult;
import de.dalrarix.review.ReviewFixture;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.ui.actions.ActionStateSequence;
import de.dalrarix.ui.descriptors.GroundState;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PersistenceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Persistence<Persistable> persistence = new PersistenceFactory( new HashSet<>() ).getPersistence();

	@Test
	public void state_saved_as_xml_loads_equal() throws Exception {
		final File file = new File( folder.getRoot(), "test.window.recheck" );
		persistence.save( file.toURI(), EXPECTED );

		// The file is read as UTF-8 text and must open with an XML declaration, which shows the
		// format the state is written in.
		assertThat( new String( Files.readAllBytes( file.toPath() ), "UTF-8" ) ).startsWith( "<?xml" );
		assertEquals( EXPECTED, persistence.load( file.toURI() ) );
	}

	@Test
	public void replay_result_saved_loads_equal() throws Exception {
		// A suite with one sequence named "test" whose state is EXPECTED; ReviewFixture.report
		// pairs it with a replay result.
		final ExecutableSuite suite = new ExecutableSuite( new GroundState(), 0,
				Collections.singletonList( new ActionStateSequence( "test", EXPECTED, Collections.emptyList(), 5 ) ) );
		final ReplayResult result = ReviewFixture.report( suite, ReviewFixture.result() );
		final URI file = new File( folder.getRoot(), "replay.result" ).toURI();
		persistence.save( file, result );

		// Compared field by field through AssertJ's recursive comparison, not with ReplayResult's
		// own equals.
		assertThat( persistence.load( file ) ).usingRecursiveComparison().isEqualTo( result );
	}
}
