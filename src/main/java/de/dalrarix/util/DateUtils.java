package de.dalrarix.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateUtils {

	/**
	 * A new format on each call, as DateFormat is not thread safe.
	 */
	public static DateFormat getFileNameDateFormat() {
		// The pattern holds no ":" or spaces, so the text can go into a file name.
		return new SimpleDateFormat( "yyyy-MM-dd_HH-mm-ss" );
	}

	public static DateFormat getTimestampFormat() {
		return new SimpleDateFormat( "yyyyMMdd-HHmmss-SSS" );
	}
}
