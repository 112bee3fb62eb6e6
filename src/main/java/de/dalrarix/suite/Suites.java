/*
 * Maps the execution suite files produced for a suite folder to the data records that parameterise
 * them. The suite name is the base folder's path relative to the suite folder. With no usable CSV
 * data, one file maps to null. Otherwise each record yields a file named suiteName_recordName.
 */
package de.dalrarix.suite;

import de.dalrarix.execution.csv.CsvDataSource;
import de.dalrarix.execution.csv.DataSource;
import de.dalrarix.execution.csv.NamedDataRecord;
import de.dalrarix.file.ExecutableSuiteFileUtils;
import de.dalrarix.file.SuiteFileUtils;
import de.dalrarix.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Suites {

	private static final Logger LOG = LoggerFactory.getLogger( Suites.class );

	public static Map<File, NamedDataRecord> mapSuiteFilesToRecords( final File baseDir, final File dataFile ) {
		final List<NamedDataRecord> records = readRecords( dataFile );

		final String suiteFileName = FileUtil.getRelativeName( SuiteFileUtils.getSuiteFolder(), baseDir );

		// Example: suite "login" with no records gives an immutable map of the file for "login" to
		// null. With records "a" and "b", it gives the files for "login_a" and "login_b".
		if ( records.isEmpty() ) {
			return Collections.singletonMap( ExecutableSuiteFileUtils.getFileForExecSuiteName( suiteFileName ), null );
		}

		final Map<File, NamedDataRecord> execSuiteFiles = new HashMap<>();
		// Records sharing a name produce the same file, so a later record replaces an earlier one
		// in the map.
		for ( final NamedDataRecord rec : records ) {
			execSuiteFiles.put( getExecSuiteFile( suiteFileName, rec.getName() ), rec );
		}
		return execSuiteFiles;
	}

	private static File getExecSuiteFile( final String suiteFileName, final String recordName ) {
		return ExecutableSuiteFileUtils.getFileForExecSuiteName( suiteFileName + "_" + recordName );
	}

	/**
	 * A missing file and a read failure both give an empty list, so the caller falls back to the
	 * single unparameterised suite file.
	 */
	private static List<NamedDataRecord> readRecords( final File dataFile ) {
		if ( isNotFile( dataFile ) ) {
			return Collections.emptyList();
		}

		final DataSource dataSource = new CsvDataSource();
		try {
			return dataSource.connect( dataFile ).readRecords();
		} catch ( final IOException e ) {
			LOG.error( "Could not read data from '{}'.", dataFile.getAbsolutePath(), e );
			return Collections.emptyList();
		}
	}

	/**
	 * True for null, for paths that do not exist and for directories.
	 */
	public static boolean isNotFile( final File dataFile ) {
		return dataFile == null || !dataFile.exists() || !dataFile.isFile();
	}

}
