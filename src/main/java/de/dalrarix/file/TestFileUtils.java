/*
 * Names, filters and locates test files, which carry the .test extension. New default files are
 * named test_ plus a formatted date, the test folder is resolved through FileUtil from a property
 * key with a default name, and paths can be made relative to that folder.
 */
package de.dalrarix.file;

import de.dalrarix.util.DateUtils;
import de.dalrarix.util.FileUtil;
import de.dalrarix.util.GetRelativeFilePath;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;

import javax.swing.filechooser.FileNameExtensionFilter;

public class TestFileUtils {

    public static final String TEST_FILE_EXTENSION = ".test";
    public static final String TEST_FOLDER_PROPERTY = "de.dalrarix.TestsFolder";
    public static final String TEST_FOLDER_DEFAULT = "tests";
    /**
     * The Swing filter takes extensions without the dot, so substring(1) gives test.
     */
    public static final FileNameExtensionFilter FILE_EXTENSION_FILTER = new FileNameExtensionFilter( "Test File Extension",
            TEST_FILE_EXTENSION.substring( 1 ) );
    /**
     * Matches the same text as TEST_FILE_EXTENSION; the check is case-sensitive.
     */
    public static final FilenameFilter FILE_FILTER = new FilenameFilter() {
        @Override
        public boolean accept( final File dir, final String name ) {
            return name.endsWith( ".test" );
        }
    };

    /**
     * Resolving the canonical form can throw IOException; a folder tests and a formatted date D
     * give the absolute form of tests/test_D.test.
     */
    public static File createDefaultFile( final File folder, final Date defaultDate ) throws IOException {
        final String fileName = "test_" + DateUtils.getFileNameDateFormat().format( defaultDate );
        return new File( folder, fileName + TEST_FILE_EXTENSION ).getCanonicalFile();
    }

    public static String getNameWithoutExtension( final String test ) {
        // Removes every occurrence, not only a suffix: a.test.b.test becomes a.b.
        return test.replace( TEST_FILE_EXTENSION, "" );
    }

    public static String getNameWithoutExtension( final File file ) {
        return getNameWithoutExtension( file.getName() );
    }

    public static File getTestFolder() {
        return FileUtil.getFolderFromProperty( TEST_FOLDER_DEFAULT, TEST_FOLDER_PROPERTY, TEST_FOLDER_DEFAULT );
    }

    public static String getPathRelativeToTestFolder( final File file ) throws Exception {
        return GetRelativeFilePath.relativePath( TestFileUtils.getTestFolder(), file );
    }

}
