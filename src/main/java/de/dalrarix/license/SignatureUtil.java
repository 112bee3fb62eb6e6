/*
 * Signs and verifies license text with SHA1withDSA, passing signatures as hex strings. Both sides
 * use the text's UTF-8 bytes, so the signed text and the verified text must match byte for byte.
 */
package de.dalrarix.license;

import de.dalrarix.util.ByteHex;
import de.dalrarix.util.security.KeyUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;

/**
 * DSA signatures over a license's data, as hex text.
 */
public class SignatureUtil {

	private static final String ALGORITHM = "SHA1withDSA";

	public static String sign( final String data, final byte[] privateKey ) throws GeneralSecurityException {
		final Signature signature = Signature.getInstance( ALGORITHM );
		signature.initSign( KeyUtil.toPrivateKey( privateKey ) );
		signature.update( data.getBytes( StandardCharsets.UTF_8 ) );
		return ByteHex.toHex( signature.sign() );
	}

	public static boolean verify( final String data, final String hexSignature, final byte[] publicKey )
			throws GeneralSecurityException {
		// A new Signature object per call, as it keeps state between init, update and verify.
		final Signature signature = Signature.getInstance( ALGORITHM );
		signature.initVerify( KeyUtil.toPublicKey( publicKey ) );
		signature.update( data.getBytes( StandardCharsets.UTF_8 ) );
		return signature.verify( ByteHex.toBytes( hexSignature ) );
	}
}
