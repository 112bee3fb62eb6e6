/*
 * Decides whether a throwable or any throwable in its cause chain has a stack frame whose class
 * name or file name starts with the configured package prefix.
 */
package de.dalrarix.util;

import de.dalrarix.license.LicenseManager;

public class SutExceptionUtil {

	/**
	 * Read once when the class initialises; the system property overrides the value from
	 * LicenseManager.
	 */
	private static final String parentPackage = System.getProperty( "de.dalrarix.sut.parentPackage", LicenseManager.getInstance().getParentPackage() );

	/**
	 * Follows getCause until null and returns true at the first matching throwable. Suppressed
	 * exceptions are not inspected.
	 */
	public static boolean containsSutElement( Throwable e ) {
		while ( e != null ) {
			if ( hasSutElement( e.getStackTrace() ) ) {
				return true;
			}
			e = e.getCause();
		}
		return false;
	}

	private static boolean hasSutElement( final StackTraceElement[] stackTrace ) {
		for ( final StackTraceElement element : stackTrace ) {
			if ( element != null ) {
				// The test is a plain prefix test with no dot boundary, so prefix "a.b" also
				// matches class "a.bc.X".
				if ( element.getClassName() != null && element.getClassName().startsWith( parentPackage ) ) {
					return true;
				}
				if ( element.getFileName() != null && element.getFileName().startsWith( parentPackage ) ) {
					return true;
				}
			}
		}
		return false;
	}

}
