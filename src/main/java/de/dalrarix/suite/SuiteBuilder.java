/*
 * Builds a CapturedSuite from test files, adding each one as its path relative to the test folder.
 * The array and single-file overloads funnel into the list version, so tests are added in input
 * order.
 */
package de.dalrarix.suite;

import de.dalrarix.file.TestFileUtils;
import de.dalrarix.util.GetRelativeFilePath;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class SuiteBuilder {

	public static CapturedSuite buildSuite( final List<File> testFiles ) throws IOException, Exception {
		final CapturedSuite suite = new CapturedSuite();
		for ( final File testFile : testFiles ) {
			final String relativePath = GetRelativeFilePath.relativePath( TestFileUtils.getTestFolder(), testFile );
			suite.addTest( relativePath );
		}
		return suite;
	}

	public static CapturedSuite buildSuite( final File... files ) throws IOException, Exception {
		return buildSuite( Arrays.asList( files ) );
	}

	public static CapturedSuite buildSuite( final File file ) throws IOException, Exception {
		// Wraps the file in an array so the varargs overload is chosen, rather than this method
		// calling itself.
		return buildSuite( new File[] { file } );
	}

}
