/*
 * Creates DSA key pairs and rebuilds DSA public and private keys from encoded bytes. A static
 * initializer prepares one shared 1024-bit generator, seeded with a SecureRandom, and one shared
 * key factory before any method runs. If the platform lacks DSA, class loading fails with a
 * RuntimeException.
 */
package de.dalrarix.util.security;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * Utility code for handling DSA keys.
 */
public class KeyUtil {

	private static KeyPairGenerator keyPairGenerator;

	private static KeyFactory keyFactory;

	static {
		try {
			keyPairGenerator = KeyPairGenerator.getInstance( "DSA" );
			final SecureRandom random = new SecureRandom();
			keyPairGenerator.initialize( 1024, random );
			keyFactory = KeyFactory.getInstance( "DSA" );
		} catch ( final NoSuchAlgorithmException e ) {
			throw new RuntimeException( e.getMessage() );
		}
	}

	/**
	 * Expects the X.509 encoding that a DSA PublicKey's getEncoded returns; bytes in any other
	 * form cause an InvalidKeySpecException.
	 */
	public static PublicKey toPublicKey( final byte[] encodedKey ) throws InvalidKeySpecException {
		return keyFactory.generatePublic( new X509EncodedKeySpec( encodedKey ) );
	}

	/**
	 * Expects the PKCS#8 encoding that a DSA PrivateKey's getEncoded returns.
	 */
	public static PrivateKey toPrivateKey( final byte[] encodedKey ) throws InvalidKeySpecException {
		return keyFactory.generatePrivate( new PKCS8EncodedKeySpec( encodedKey ) );
	}

	public static KeyPair generateKeyPair() {
		// Each call yields a new, independent key pair from the shared generator.
		return keyPairGenerator.genKeyPair();
	}

}
