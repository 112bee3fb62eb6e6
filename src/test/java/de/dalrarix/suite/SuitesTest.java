/*
 * Checks how Suites maps a suite file and an optional CSV data file to executable-suite files and
 * their data records. The suite and exec-suite folders come from system properties that point into
 * a temporary folder. These properties are cleared after each test so later tests see no leftover
 * paths.
 */
package de.dalrarix.suite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.dalrarix.execution.csv.NamedDataRecord;
import de.dalrarix.file.ExecutableSuiteFileUtils;
import de.dalrarix.file.SuiteFileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SuitesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clear() {
		System.clearProperty( SuiteFileUtils.SUITE_FOLDER_PROPERTY );
		System.clearProperty( ExecutableSuiteFileUtils.EXECUTABLE_SUITE_FOLDER_PROPERTY );
	}

	@Test
	public void a_csv_gives_one_exec_suite_per_record_and_no_csv_one_without_record() throws Exception {
		final File suites = folder.newFolder( "suites" );
		final File execSuites = folder.newFolder( "execsuites" );
		System.setProperty( SuiteFileUtils.SUITE_FOLDER_PROPERTY, suites.getPath() );
		System.setProperty( ExecutableSuiteFileUtils.EXECUTABLE_SUITE_FOLDER_PROPERTY, execSuites.getPath() );
		final File csv = folder.newFile( "data.csv" );
		// Each column after key becomes one record: first has user anna and sum 1,5, and second
		// has user bob and sum a, b. The commas show that values are split only at semicolons.
		Files.write( csv.toPath(), "key;first;second\nuser;anna;bob\nsum;1,5;a, b\n".getBytes() );

		// The suite file lies under suites, but the keys are files in execsuites named from the
		// suite name, an underscore and the column header, such as login_first.execsuite.
		final Map<File, NamedDataRecord> records = Suites.mapSuiteFilesToRecords( new File( suites, "login" ), csv );
		assertEquals( 2, records.size() );
		assertEquals( "anna", records.get( new File( execSuites, "login_first.execsuite" ) ).getValue( "user" ) );
		assertEquals( "bob", records.get( new File( execSuites, "login_second.execsuite" ) ).getValue( "user" ) );
		assertEquals( "1,5", records.get( new File( execSuites, "login_first.execsuite" ) ).getValue( "sum" ) );
		assertEquals( "a, b", records.get( new File( execSuites, "login_second.execsuite" ) ).getValue( "sum" ) );

		// With no data file the map has one entry, and login.execsuite maps to no record.
		final Map<File, NamedDataRecord> single = Suites.mapSuiteFilesToRecords( new File( suites, "login" ), null );
		assertNull( single.get( new File( execSuites, "login.execsuite" ) ) );
		assertEquals( 1, single.size() );
	}
}
