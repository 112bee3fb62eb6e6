/*
 * Deletes all but the newest KEPT_REPORTS report folders under a parent. It collects the
 * subfolders whose names are exactly a date in DateUtils' file-name format, sorts them by name,
 * and quietly deletes the oldest ones.
 */
package de.dalrarix.cleantests;

import de.dalrarix.util.DateUtils;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deletes old report folders: of the folders named by a report's start time, only the newest are
 * kept. Other files and folders stay.
 */
public class CleanFolder {

	private static final Logger logger = LoggerFactory.getLogger( CleanFolder.class );
	static final int KEPT_REPORTS = 10;

	public static void cleanUp( final File reportsParent ) {
		final List<String> reports = new ArrayList<>();
		final String[] names = reportsParent.list();
		// list() returns null when the parent is missing or is not a folder; that case is treated
		// as having no entries.
		for ( final String name : names == null ? new String[0] : names ) {
			if ( isReportFolderName( name ) && new File( reportsParent, name ).isDirectory() ) {
				reports.add( name );
			}
		}
		// Name order stands in for time order, which holds only if the date format sorts
		// chronologically as text.
		reports.sort( null );
		// With 13 report folders, subList(0, 3) deletes the first three; with 10 or fewer,
		// Math.max makes the range empty.
		for ( final String name : reports.subList( 0, Math.max( 0, reports.size() - KEPT_REPORTS ) ) ) {
			logger.info( "Deleting old report folder '{}'.", name );
			FileUtils.deleteQuietly( new File( reportsParent, name ) );
		}
	}

	private static boolean isReportFolderName( final String name ) {
		try {
			// Formatting the parsed date must give back the same text, so a name that only starts
			// with a date, or that parses leniently to some other date, is not taken.
			return DateUtils.getFileNameDateFormat().format( DateUtils.getFileNameDateFormat().parse( name ) ).equals( name );
		} catch ( final ParseException e ) {
			return false;
		}
	}
}
