package de.dalrarix.util;

import java.util.Map;
import java.util.TreeMap;

public class PropertiesStringToMapConverter {

	/**
	 * Parses text like "{a=1, b=2}" into a sorted map. Null or empty input gives an empty map.
	 */
	public static Map<String, String> convert( final String propsString ) {
		return parseInto( propsString, new TreeMap<String, String>() );
	}

	private static Map<String, String> parseInto( final String propsString, final Map<String, String> map ) {
		if ( propsString == null || propsString.isEmpty() ) {
			return map;
		}

		// The first and last characters are assumed to be the braces; "{}" gives an empty map. Values
		// containing "," or "=" are not supported, and an entry without "=" throws
		// ArrayIndexOutOfBoundsException.
		final String trimmed = propsString.trim();
		final String inner = trimmed.substring( 1, trimmed.length() - 1 );
		final String[] entries = inner.isEmpty() ? new String[0] : inner.split( "," );
		for ( final String entry : entries ) {
			final String[] kv = entry.trim().split( "=", -1 );
			map.put( kv[0], kv[1] );
		}
		return map;
	}

}
