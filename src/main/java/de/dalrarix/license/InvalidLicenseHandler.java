/*
 * Callback told the reason when a license check refuses the license.
 */
package de.dalrarix.license;

public interface InvalidLicenseHandler {

	void handleInvalidLicense( String reason );
}
