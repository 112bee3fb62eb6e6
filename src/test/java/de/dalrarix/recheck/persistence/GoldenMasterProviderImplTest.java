/*
 * Checks that GoldenMasterProviderImpl loads a state saved by the persistence layer as the golden
 * master and reports a missing file with NoGoldenMasterFoundException carrying the path asked for.
 */
package de.dalrarix.recheck.persistence;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.catchThrowable;
import static org.junit.Assert.assertEquals;

import de.dalrarix.persistence.PersistenceFactory;
import de.dalrarix.review.ReviewFixture;
import de.dalrarix.ui.descriptors.SutState;

import java.io.File;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GoldenMasterProviderImplTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void a_saved_state_is_the_golden_master_and_a_missing_file_none() throws Exception {
		final File file = new File( folder.getRoot(), "test.window.recheck" );
		// Saves ReviewFixture.EXPECTED where the provider will look.
		new PersistenceFactory( new HashSet<>() ).<SutState> getPersistence().save( file.toURI(), ReviewFixture.EXPECTED );
		final GoldenMasterProvider provider = new GoldenMasterProviderImpl( null );

		assertEquals( ReviewFixture.EXPECTED, provider.getGoldenMaster( file.getPath() ) );
		// A path with ".x" added names no file, so the lookup must throw rather than return null.
		final Throwable missing = catchThrowable( () -> provider.getGoldenMaster( file.getPath() + ".x" ) );
		assertThat( missing ).isInstanceOf( NoGoldenMasterFoundException.class );
		assertEquals( file.getPath() + ".x", ( (NoGoldenMasterFoundException) missing ).getFilename() );
	}
}
