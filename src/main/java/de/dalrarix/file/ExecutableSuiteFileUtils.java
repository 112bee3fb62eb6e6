/*
 * Maps executable suite names to .execsuite files in a folder set by a property (default
 * "execsuites"). It maps back by stripping the extension or by taking the path relative to that
 * folder.
 */
package de.dalrarix.file;

import de.dalrarix.util.FileUtil;

import java.io.File;

public class ExecutableSuiteFileUtils {

	public static final String EXECUTABLE_SUITE_EXTENSION = ".execsuite";
	public static final String DEFAULT_PATTERN = "*" + EXECUTABLE_SUITE_EXTENSION;
	public static final String EXECUTABLE_SUITE_FOLDER_PROPERTY = "de.dalrarix.ExecSuitesFolder";
	public static final String EXECUTABLE_SUITE_FOLDER_DEFAULT = "execsuites";

	public static File getExecutableSuiteFolder() {
		return FileUtil.getFolderFromProperty( EXECUTABLE_SUITE_FOLDER_DEFAULT, EXECUTABLE_SUITE_FOLDER_PROPERTY,
				EXECUTABLE_SUITE_FOLDER_DEFAULT );
	}

	public static File getFileForExecSuiteName( final String name ) {
		// The name "login" gives login.execsuite in that folder; the name is used as given, so a
		// name containing path separators points into a subfolder.
		return new File( getExecutableSuiteFolder(), name + EXECUTABLE_SUITE_EXTENSION );
	}

	public static String getNameWithoutExtension( final File file ) {
		return FileUtil.removeExtension( file.getName() );
	}

	/**
	 * @return the path of the file relative to the executable suite folder
	 */
	public static String getPath( final File file ) {
		return FileUtil.getRelativeName( getExecutableSuiteFolder(), file );
	}
}
