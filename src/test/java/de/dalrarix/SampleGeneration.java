package de.dalrarix;

import static org.junit.Assert.assertEquals;

import de.dalrarix.license.SampleLicense;
import de.dalrarix.util.ClassLoaderUtilities;

import java.io.File;
import java.util.Properties;

import javax.tools.ToolProvider;

/**
 * Test generation on a sample program behind the licence check: its source, built for Java 8 as EvoSuite 1.0.6 needs,
 * is the application class path. The settings of this JVM come back afterwards.
 */
public class SampleGeneration {

	/**
	 * Captured when the class loads, before any launch replaces this thread's context class
	 * loader.
	 */
	private static final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
	/**
	 * Null until setUp runs. Calling tearDown without setUp would reset the properties to their
	 * defaults.
	 */
	private static Properties saved;

	/**
	 * @return the generation's settings with small budgets, to be set
	 */
	public static SuriliConfig setUp( final File classes, final String program ) throws Exception {
		// A copy is kept so that tearDown can restore the properties in full, whatever the
		// generation changed.
		saved = (Properties) System.getProperties().clone();
		SampleLicense.install();
		// Compiles the sample source with the running JDK's compiler, where 0 means success. If
		// basedir is not set, the working directory is used.
		assertEquals( 0, ToolProvider.getSystemJavaCompiler().run( null, null, null, "--release", "8", "-d",
				classes.getPath(),
				new File( System.getProperty( "basedir", "." ), "src/test/java/sample/" + program + ".java" ).getPath() ) );
		System.setProperty( ClassLoaderUtilities.APPLICATION_CLASS_PATH, classes.getPath() );
		final SuriliConfig config = SuriliConfig.createUnboundDefaultsConfig();
		config.setSuitesPerGeneration( 2 );
		config.setTestsPerSuite( 1 );
		config.setActionsPerTest( 3 );
		return config;
	}

	public static void tearDown() {
		// the launches set EvoSuite's class loader for the SUT as this thread's
		Thread.currentThread().setContextClassLoader( classLoader );
		System.setProperties( saved );
		SampleLicense.remove();
	}
}
