/*
 * Checks that ExternalExecutor runs a class's main in a new JVM that receives this JVM's
 * config-file setting and a quoted argument containing a space. The child proves both by writing a
 * setting that exists only in that file to the path it was given.
 */
package de.dalrarix;

import static org.junit.Assert.assertEquals;

import de.dalrarix.configuration.Configuration;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExternalExecutorTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** Writes a setting of its configuration into the file given as argument. */
	public static class Child {
		public static void main( final String... args ) throws Exception {
			Configuration.ensureLoaded();
			// Loading must come first: test.external is not forwarded itself, it reaches the child
			// only through the config file.
			Files.write( new File( args[0] ).toPath(), System.getProperty( "test.external" ).getBytes() );
		}
	}

	@After
	public void clearSettings() {
		System.clearProperty( Configuration.CONFIG_FILE_PROPERTY );
		System.clearProperty( "test.external" );
	}

	@Test
	public void main_runs_in_a_new_jvm_with_quoted_arguments_and_this_configuration() throws Exception {
		final File config = temp.newFile( "retest.properties" );
		Files.write( config.toPath(), "test.external=from config".getBytes() );
		System.setProperty( Configuration.CONFIG_FILE_PROPERTY, config.getPath() );
		final File out = new File( temp.newFolder( "with space" ), "out.txt" );
		// The quotes keep the path one argument, as its folder name contains a space.
		ExternalExecutor.execute( Child.class, "\"" + out.getPath() + "\"" );
		assertEquals( "from config", new String( Files.readAllBytes( out.toPath() ) ) );
	}
}
