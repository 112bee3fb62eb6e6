/*
 * Reacts to a refused license by logging the reason and the expected license file name, then
 * ending the JVM with the invalid-license exit code, so it never returns.
 */
package de.dalrarix.license;

import de.dalrarix.util.ExitStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultInvalidLicenseHandler implements InvalidLicenseHandler {

	private static final Logger logger = LoggerFactory.getLogger( DefaultInvalidLicenseHandler.class );

	@Override
	public void handleInvalidLicense( final String reason ) {
		logger.error( "No valid license found: {} Please put a valid {} in the execution folder.", reason,
				License.FILE_NAME );
		System.exit( ExitStatus.INVALID_LICENSE.getCode() );
	}
}
