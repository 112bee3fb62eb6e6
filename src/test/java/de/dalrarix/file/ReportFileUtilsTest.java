/*
 * Checks report folders: a new folder is created under the workspace's reports folder,
 * updateLatest makes its files appear under 'latest', and the next new folder removes 'latest'.
 * CleanFolder keeps only the newest dated folders plus every other folder.
 */
package de.dalrarix.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.dalrarix.cleantests.CleanFolder;
import de.dalrarix.configuration.Configuration;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportFileUtilsTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void clearWorkspace() {
		System.clearProperty( Configuration.WORKSPACE_PROPERTY );
	}

	@Test
	public void new_report_replaces_latest() throws Exception {
		System.setProperty( Configuration.WORKSPACE_PROPERTY, temp.getRoot().getPath() );
		final File reportDir = ReportFileUtils.deleteLatestAndCreateReportDir();
		assertEquals( new File( temp.getRoot(), "reports" ), reportDir.getParentFile() );
		Files.write( new File( reportDir, "testreport.xml" ).toPath(), "<r/>".getBytes() );
		ReportFileUtils.updateLatest( reportDir );
		assertTrue( new File( reportDir.getParentFile(), "latest/testreport.xml" ).exists() );
		ReportFileUtils.deleteLatestAndCreateReportDir();
		assertFalse( new File( reportDir.getParentFile(), "latest" ).exists() );
	}

	@Test
	public void clean_up_keeps_newest_report_folders_and_everything_else() throws Exception {
		// Twelve dated folders, days 10 to 21, named so that string order is age order.
		for ( int i = 10; i < 22; i++ ) {
			temp.newFolder( "2020-01-" + i + "_10-00-00" );
		}
		temp.newFolder( "latest" );
		temp.newFolder( "my-data" );
		CleanFolder.cleanUp( temp.getRoot() );
		final String[] left = temp.getRoot().list();
		Arrays.sort( left );
		// 12 of 14 folders remain: 'latest', 'my-data' and the 10 newest dated ones. Digits sort
		// before letters, so left[0] is the oldest kept, day 12, and days 10 and 11 are gone.
		assertEquals( 12, left.length );
		assertEquals( "2020-01-12_10-00-00", left[0] );
		assertTrue( Arrays.asList( left ).containsAll( Arrays.asList( "latest", "my-data" ) ) );
	}
}
