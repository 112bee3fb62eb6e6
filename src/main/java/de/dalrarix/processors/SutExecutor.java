/*
 * Base for runners that drive a system under test: subclasses implement run and may override the
 * empty setup, suite-generation and export hooks. Loading the class first loads the configuration
 * and checks the license in a static block, so both happen before any subclass code runs.
 * startController binds the current test context and starts the receiver that agents report to;
 * setTestContext and initTestContext replace that same protected field.
 */
package de.dalrarix.processors;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.ExecutingTestContextUtil;
import de.dalrarix.configuration.Configuration;
import de.dalrarix.license.LicenseManager;
import de.dalrarix.remote.ControllerReceiver;
import de.dalrarix.remote.SimpleDataServer.PortAlreadyInUseException;
import de.dalrarix.swing.TestContextFactory;
import de.dalrarix.util.SubmittingUncaugthExceptionHandler;
import de.dalrarix.values.Randomness;

import java.awt.Toolkit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SutExecutor {

	private static final Logger logger = LoggerFactory.getLogger( SutExecutor.class );

	static {
		Configuration.ensureLoaded();
		final LicenseManager lm = LicenseManager.getInstance();
		lm.checkLicense();
	}

	protected ExecutingTestContext testContext;

	public abstract void run();

	/**
	 * Stores the current random seed as the random.seed system property, then installs the
	 * JVM-wide default handler; a null handler falls back to a new
	 * SubmittingUncaugthExceptionHandler.
	 */
	public static void installUncaughtExceptionHandler( final Thread.UncaughtExceptionHandler eh ) {
		System.setProperty( "random.seed", String.valueOf( Randomness.getSeed() ) );

		logger.debug( "DynamicSecurityManager disabled!" );

		if ( eh == null ) {
			Thread.setDefaultUncaughtExceptionHandler( new SubmittingUncaugthExceptionHandler() );
		} else {
			Thread.setDefaultUncaughtExceptionHandler( eh );
		}
	}

	public void startController() {
		// Initialize the AWT toolkit up front.
		Toolkit.getDefaultToolkit();

		setTestContext( ExecutingTestContextUtil.get() );

		try {
			ControllerReceiver.start();
		} catch ( final PortAlreadyInUseException e ) {
			// A port clash is logged and rethrown unchecked, so callers of startController do not
			// have to declare it.
			logger.error( "Port {} is already in use. Please close remaining retest instances and run again. ", e.getPort() );
			throw new RuntimeException( e );
		}
	}

	protected void initTestContext() {
		setTestContext( TestContextFactory.createSuriliTestContext() );
	}

	public void generateSuite() {
		// nothing to generate by default
	}

	public void exportGeneratedSuite() {
		// nothing to export by default
	}

	public void onSetup() {
		// do nothing by default
	}

	public void setTestContext( final ExecutingTestContext testContext ) {
		this.testContext = testContext;
	}
}
