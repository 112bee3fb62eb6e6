/*
 * Gives the suites folder from de.dalrarix.SuitesFolder, with "suites" as the default, through
 * FileUtil.getFolderFromProperty.
 */
package de.dalrarix.file;

import de.dalrarix.util.FileUtil;

import java.io.File;

public class SuiteFileUtils {

	public static final String SUITE_FOLDER_PROPERTY = "de.dalrarix.SuitesFolder";
	public static final String SUITE_FOLDER_DEFAULT = "suites";

	public static File getSuiteFolder() {
		return FileUtil.getFolderFromProperty( SUITE_FOLDER_DEFAULT, SUITE_FOLDER_PROPERTY, SUITE_FOLDER_DEFAULT );
	}
}
