/*
 * Converts hex text to bytes and back with Guava base16. Decoding ignores case and outer
 * whitespace, and encoding gives lowercase.
 */
package de.dalrarix.util;

import com.google.common.io.BaseEncoding;

public class ByteHex {

	public static byte[] toBytes( final String hex ) {
		return BaseEncoding.base16().decode( hex.trim().toUpperCase() );
	}

	public static String toHex( final byte[] bytes ) {
		return BaseEncoding.base16().lowerCase().encode( bytes );
	}
}
