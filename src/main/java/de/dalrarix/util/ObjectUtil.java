package de.dalrarix.util;

import java.util.regex.Pattern;

public class ObjectUtil {

	private static final Pattern OBJECT_HASH = Pattern.compile( "@[0-9a-f]{4,8}\\b" );
	/**
	 * The whole text must be a dotted class name and one hash, e.g. "a.B@1b6d3586".
	 */
	private static final Pattern OBJECT_TO_STRING = Pattern.compile( "^[\\w$]+(\\.[\\w$]+)*@[0-9a-f]{4,8}$" );

	/**
	 * Removes the identity hashes of default toString texts, e.g. "a.B@1b6d3586" gives "a.B".
	 */
	public static String removeObjectHash( final String text ) {
		return text == null ? null : OBJECT_HASH.matcher( text ).replaceAll( "" );
	}

	public static boolean isObjectToString( final String text ) {
		return text != null && OBJECT_TO_STRING.matcher( text ).matches();
	}
}
