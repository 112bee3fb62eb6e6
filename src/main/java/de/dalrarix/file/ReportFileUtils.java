package de.dalrarix.file;

import de.dalrarix.util.DateUtils;
import de.dalrarix.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Date;

import org.apache.commons.io.FileUtils;

/**
 * Each replay writes its report into a new folder of the reports folder, named by its start time;
 * the folder "latest" beside it holds a copy of the last report.
 */
public class ReportFileUtils {

	public static final String REPORT_FOLDER_PROPERTY = "de.dalrarix.ReportsFolder";
	public static final String REPORT_FOLDER_DEFAULT = "reports";
	public static final String LATEST = "latest";

	public static File getBaseDir() {
		return FileUtil.getFolderFromProperty( REPORT_FOLDER_DEFAULT, REPORT_FOLDER_PROPERTY, REPORT_FOLDER_DEFAULT );
	}

	public static File deleteLatestAndCreateReportDir() {
		final File baseDir = getBaseDir();
		// The old "latest" is deleted first, so there is none until updateLatest runs;
		// deleteQuietly ignores a missing folder.
		FileUtils.deleteQuietly( new File( baseDir, LATEST ) );
		// Named by the current time in the file-name date format; two calls within the same
		// formatted time share one folder.
		final File reportDir = new File( baseDir, DateUtils.getFileNameDateFormat().format( new Date() ) );
		reportDir.mkdirs();
		return reportDir;
	}

	public static void updateLatest( final File reportDir ) {
		final File latest = new File( reportDir.getAbsoluteFile().getParentFile(), LATEST );
		// When the report folder is "latest" itself, copying would target its own folder, so
		// nothing is done.
		if ( latest.getAbsoluteFile().equals( reportDir.getAbsoluteFile() ) ) {
			return;
		}
		try {
			// The old copy is removed before copying, so files missing from the new report do not
			// remain in "latest".
			FileUtils.deleteDirectory( latest );
			FileUtils.copyDirectory( reportDir, latest );
		} catch ( final IOException e ) {
			throw new UncheckedIOException( "Cannot update '" + FileUtil.canonicalPathQuietly( latest ) + "'.", e );
		}
	}
}
