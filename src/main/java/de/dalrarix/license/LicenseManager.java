/*
 * Holds one shared license checker whose handler is set by initialize, or defaults to one that
 * exits the JVM. checkLicense runs the steps of verify in order and stops at the first refusal:
 * readable file, signature present, key resource present, signature valid, not expired. The
 * license field keeps the last read license only while it passed, and getLicense runs the check on
 * first use.
 */
package de.dalrarix.license;

import de.dalrarix.util.ByteHex;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks {@code license.lic} in the working folder: it must be signed by the key whose public half is the
 * resource {@value #PUBLIC_KEY_RESOURCE}, and not expired. A refusal goes to the {@link InvalidLicenseHandler} and
 * then ends the check with a {@link SecurityException}.
 */
public class LicenseManager {

	private static final Logger logger = LoggerFactory.getLogger( LicenseManager.class );

	static final String PUBLIC_KEY_RESOURCE = "publickey.cfg";

	private static LicenseManager instance;

	private final InvalidLicenseHandler handler;
	private License license;

	private LicenseManager( final InvalidLicenseHandler handler ) {
		this.handler = handler;
	}

	/**
	 * Replaces any existing instance, and with it the cached license.
	 */
	public static synchronized void initialize( final InvalidLicenseHandler handler ) {
		instance = new LicenseManager( handler );
	}

	public static synchronized LicenseManager getInstance() {
		if ( instance == null ) {
			instance = new LicenseManager( new DefaultInvalidLicenseHandler() );
		}
		return instance;
	}

	public synchronized void checkLicense() {
		final String refusal = verify();
		if ( refusal != null ) {
			license = null;
			handler.handleInvalidLicense( refusal );
			// Reached only if the handler returns; the default handler exits the JVM first.
			throw new SecurityException( refusal );
		}
		logger.info( "License is valid until {}.", license.getExpirationDate() );
	}

	private String verify() {
		final File file = new File( License.FILE_NAME );
		try {
			// Any failure to read, checked or unchecked, is reported as a missing file.
			license = new LicenseFileReader( file.getAbsolutePath() ).read();
		} catch ( final Exception e ) {
			return "No license file found at " + file.getAbsolutePath() + ".";
		}
		if ( license.getSignature() == null ) {
			return "The license is not signed.";
		}
		try ( InputStream in = LicenseManager.class.getClassLoader().getResourceAsStream( PUBLIC_KEY_RESOURCE ) ) {
			if ( in == null ) {
				return "No key to verify the license with.";
			}
			final Properties key = new Properties();
			// The resource is a properties file whose 'public-key' entry holds the key as hex.
			key.load( in );
			if ( !SignatureUtil.verify( license.getDataToSign(), license.getSignature(),
					ByteHex.toBytes( key.getProperty( "public-key" ) ) ) ) {
				return "The license signature is invalid.";
			}
		} catch ( final Exception e ) {
			// Also covers malformed keys or signatures, reporting their message as the refusal.
			return "The license signature can not be verified: " + e.getMessage();
		}
		if ( license.isExpired( new Date() ) ) {
			return "The license expired on " + license.getExpirationDate() + ".";
		}
		return null;
	}

	public synchronized License getLicense() {
		if ( license == null ) {
			checkLicense();
		}
		return license;
	}

	public String getParentPackage() {
		return getLicense().getParentPackage();
	}
}
