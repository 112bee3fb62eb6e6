/*
 * Runs the SUT inside this JVM by loading its main class through the test context's class loader
 * and calling main on a new thread. launch() returns once the context's environment reports
 * stabilization, not when main returns. stop() disposes all open AWT windows, and
 * registerListeners does nothing.
 */
package de.dalrarix.launcher;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.configuration.ConfigurationException;
import de.dalrarix.configuration.Property;
import de.dalrarix.license.LicenseManager;
import de.dalrarix.ui.actions.ActionList;
import de.dalrarix.util.ReflectionUtilities;

import java.awt.Window;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleMainLauncher implements Launcher {

	static final Logger logger = LoggerFactory.getLogger( SimpleMainLauncher.class );

	protected final ExecutingTestContext context;

	final String mainClassName;

	public SimpleMainLauncher( final ExecutingTestContext context ) {
		// The license's main class is looked up even when the property is set, because Java
		// evaluates the default argument before the call.
		this( context, System.getProperty( "de.dalrarix.sut.mainClass", LicenseManager.getInstance().getLicense().getMainClass() ) );
	}

	public SimpleMainLauncher( final ExecutingTestContext context, final String mainClass ) {
		this.context = context;
		mainClassName = mainClass;
		if ( mainClassName == null ) {
			throw new ConfigurationException( new Property( "de.dalrarix.sut.mainClass" ), "MainClass may not be null!" );
		}
	}

	@Override
	public void launch() {
		final long startTime = System.currentTimeMillis();

		final ClassLoader classLoader = context.getClassLoader();
		logger.info( "Loading main class '{}' using class loader: {}.", mainClassName, classLoader );
		// Code that loads classes or resources through the thread's context class loader finds the
		// SUT's classes this way, and the invokeMain thread started below inherits this loader.
		Thread.currentThread().setContextClassLoader( classLoader );
		final Class<?> mainClass = loadMainClass( classLoader );

		final String[] args = getMainArgs();
		final Thread t = new Thread( "invokeMain-Thread" ) { // Separate thread so that launch() does not block on main
			@Override
			public void run() {
				// These exceptions are thrown on the invokeMain thread, so they end that thread
				// and never reach the caller of launch().
				try {
					ReflectionUtilities.invokeMain( mainClass, args );
				} catch ( final Exception e ) {
					logger.error( "Exception executing main method of class '{}' with args '{}'.", mainClass, args );
					throw new ConfigurationException( new Property( "de.dalrarix.sut.mainClass" ),
							"Executing main method of class '" + mainClassName + "' with args '" + Arrays.toString( args )
									+ "' failed!", e );
				} catch ( final NoClassDefFoundError e ) {
					logger.error( "NoClassDefFoundError executing main method of class '{}' with args '{}'.", mainClass, args );
					throw new ConfigurationException( new Property( "de.dalrarix.sut.mainClass" ),
							"Executing main method of class '" + mainClassName + "' with args '" + Arrays.toString( args )
									+ "' failed!", e );
				}
			}
		};
		t.start();

		// Measures only loading the class and starting the thread, because main itself runs
		// asynchronously.
		final long duration = System.currentTimeMillis() - startTime;
		logger.debug( String.format( "Invoking main method took %.4f seconds", duration / 1e3 ) );

		context.getEnvironment().waitForStabilization();
	}

	private Class<?> loadMainClass( final ClassLoader classLoader ) {
		try {
			return classLoader.loadClass( mainClassName );
		} catch ( final ClassNotFoundException e ) {
			throw new ConfigurationException( new Property( "de.dalrarix.sut.mainClass" ),
					"Loading main class '" + mainClassName + "' failed!", e );
		}
	}

	private String[] getMainArgs() {
		final String s = System.getProperty( "de.dalrarix.sut.mainArgs" );
		String[] args = new String[0];
		if ( s != null ) {
			// Splits on single spaces, so "-a b" gives [-a, b], and an unset property gives an
			// empty array.
			args = s.split( " " );
		}
		return args;
	}

	@Override
	public void stop() {
		// Window.getWindows returns every window of this application context, so windows that do
		// not belong to the SUT are disposed as well.
		for ( final Window w : Window.getWindows() ) {
			w.dispose();
		}
	}

	@Override
	public void registerListeners( final ActionList actionListener ) {}

}
