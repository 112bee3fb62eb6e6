/*
 * Saves a replay result and loads it back through LoadReportFromInputFlow.loadReport, then changes
 * a class name inside the saved file and expects the load to fail with
 * IncompatibleReportVersionException instead of returning a result.
 */
package de.dalrarix.report;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.catchThrowable;
import static org.junit.Assert.assertEquals;

import de.dalrarix.persistence.Persistence;
import de.dalrarix.persistence.PersistenceFactory;
import de.dalrarix.review.ReviewFixture;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.ui.actions.ActionStateSequence;
import de.dalrarix.ui.descriptors.GroundState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoadReportFromInputFlowTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Persistence<ReplayResult> persistence = new PersistenceFactory( new HashSet<>() ).getPersistence();

	@Test
	public void a_saved_result_loads_and_one_of_unknown_classes_is_incompatible() throws Exception {
		final File file = new File( folder.getRoot(), "replay.result" );
		// The same report shape PersistenceTest round-trips: one suite with one sequence named
		// "test".
		persistence.save( file.toURI(), ReviewFixture.report( new ExecutableSuite( new GroundState(), 0,
				Collections.singletonList( new ActionStateSequence( "test", ReviewFixture.EXPECTED,
						Collections.emptyList(), 5 ) ) ), ReviewFixture.result() ) );

		// loadReport returns a pair whose right side is the result; the function given maps every
		// path to the saved file.
		final ReplayResult loaded = LoadReportFromInputFlow.loadReport( persistence, file.getPath(), f -> file ).getRight();
		// The first test of the first suite is the sequence saved above.
		assertEquals( "test", loaded.getSuiteReplayResults().get( 0 ).getTestReplayResults().get( 0 ).getName() );

		// ISO-8859-1 maps each byte to one char and back unchanged, so the file's bytes survive
		// the text edit.
		final String bytes = new String( Files.readAllBytes( file.toPath() ), StandardCharsets.ISO_8859_1 );
		// Replaces the class name with one of the same length that no class has, so the load meets
		// an unknown class.
		Files.write( file.toPath(), bytes.replace( "report.ReplayResu", "report.ReplayRexu" )
				.getBytes( StandardCharsets.ISO_8859_1 ) );
		assertThat( catchThrowable( () -> LoadReportFromInputFlow.loadReport( persistence, file.getPath(), f -> file ) ) )
				.isInstanceOf( IncompatibleReportVersionException.class );
	}
}
