/*
 * Builds a License with two sample features, an expiration and a license number, then logs its
 * text rendering; main runs this once.
 */
package de.dalrarix.client;

import de.dalrarix.license.License;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Test {

	/** The logger. */
	private final static Logger logger = LoggerFactory.getLogger( Test.class );

	public void logLicense() throws Exception {
		final License license = new License();

		license.setFeature( "foo", "foo value" );
		license.setFeature( "bar", "bar value" );
		license.setExpirationDate( "07/31/2004" );
		license.setLicenseNumber( "1234 test" );
		// Logs the text form that toText builds from these fields.
		logger.info( license.toText() );
	}

	public static void main( final String[] args ) throws Exception {
		final Test test = new Test();
		test.logLicense();
	}

}
