/*
 * Starts the application: it logs the version, sets up logging, loads the configuration and checks
 * the license. The caller chooses what happens when the license is invalid.
 */
package de.dalrarix.util;

import de.dalrarix.configuration.Configuration;
import de.dalrarix.license.DefaultInvalidLicenseHandler;
import de.dalrarix.license.InvalidLicenseHandler;
import de.dalrarix.license.LicenseManager;
import de.dalrarix.logging.LogFileFinder;
import de.dalrarix.logging.LogUtil;
import de.dalrarix.recheck.auth.AuthenticationHandler;
import de.dalrarix.recheck.auth.RetestAuthentication;

import java.awt.Toolkit;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainUtil {

	private static final Logger LOG = LoggerFactory.getLogger( MainUtil.class );

	public static void init() {
		launchWithHandler( new DefaultInvalidLicenseHandler() );
	}

	/**
	 * Installs the error handler for uncaught exceptions; a refused license leads to the web login
	 * with the login handler, which is created only then.
	 */
	public static void init( final Supplier<? extends AuthenticationHandler> loginSupplier,
			final Supplier<? extends Thread.UncaughtExceptionHandler> errorHandlerSupplier ) {
		// This is set before launching, so uncaught exceptions thrown during the launch already
		// reach this handler.
		Thread.setDefaultUncaughtExceptionHandler( errorHandlerSupplier.get() );
		// The lambda ignores the reason, and the login handler is only created when the license
		// handler is invoked.
		launchWithHandler( reason -> RetestAuthentication.getInstance().authenticate( loginSupplier.get() ) );
	}

	public static void launchWithHandler( final InvalidLicenseHandler licenseHandler ) {
		LOG.info( "retest rocks!" );
		LOG.info( "Launching retest version {}.", VersionProvider.VERSION );

		Toolkit.getDefaultToolkit();
		LogUtil.setDefaultLogLevel();

		LOG.info( "Writing log file to '{}'.", LogFileFinder.getLogFilePath() );

		// Load configuration.
		Configuration.ensureLoaded();

		// The configuration is loaded above before the license manager receives the handler.
		// checkLicense then runs on the instance obtained after this initialization.
		LicenseManager.initialize( licenseHandler );

		LicenseManager.getInstance().checkLicense();
	}
}
