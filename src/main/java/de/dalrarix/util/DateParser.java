package de.dalrarix.util;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class DateParser {

	private static final String[] PATTERNS = { "dd.MM.yyyy", "MM/dd/yyyy" };

	/**
	 * @return the date, or null when the text is no date in one of the accepted patterns
	 */
	public static Date parse( final String text ) {
		try {
			// Strict parsing rejects impossible days such as the 31st of February; a null text
			// throws NullPointerException at trim.
			return DateUtils.parseDateStrictly( text.trim(), PATTERNS );
		} catch ( final ParseException e ) {
			return null;
		}
	}
}
