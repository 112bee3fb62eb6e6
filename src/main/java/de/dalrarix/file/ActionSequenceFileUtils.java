/*
 * Gives the folder of recordings from de.dalrarix.RecordsFolder, with "records" as the default,
 * through FileUtil.getFolderFromProperty.
 */
package de.dalrarix.file;

import de.dalrarix.util.FileUtil;

import java.io.File;

public class ActionSequenceFileUtils {

	public static final String RECORD_FOLDER_PROPERTY = "de.dalrarix.RecordsFolder";
	public static final String RECORD_FOLDER_DEFAULT = "records";

	public static File getRecordFolder() {
		return FileUtil.getFolderFromProperty( RECORD_FOLDER_DEFAULT, RECORD_FOLDER_PROPERTY, RECORD_FOLDER_DEFAULT );
	}
}
