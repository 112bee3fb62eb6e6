/*
 * Checks that a retest.properties file fills system properties without overriding ones already
 * set, that the config-file setting names the file and makes its folder the workspace, and that
 * reading a required unset setting fails. Every key a test touches is cleared afterwards, so no
 * setting leaks into another test.
 */
package de.dalrarix.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dalrarix.Properties;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void clearSettings() {
		for ( final String key : new String[] { Configuration.CONFIG_FILE_PROPERTY, "test.config.a", "test.config.b" } ) {
			System.clearProperty( key );
		}
	}

	private File write( final String folder, final String text ) throws Exception {
		final File file = new File( temp.newFolder( folder ), "retest.properties" );
		// ISO-8859-1 is the charset Properties files use when read from a stream.
		Files.write( file.toPath(), text.getBytes( "ISO-8859-1" ) );
		return file;
	}

	@Test
	public void settings_of_a_retest_properties_file_become_system_properties_unless_given() throws Exception {
		System.setProperty( "test.config.b", "command line" );
		// The file's value 'from file ' ends in a space, yet 'from file' is expected, so trailing
		// blanks are trimmed.
		Configuration.loadConfiguration( write( "ws", "test.config.a = from file \ntest.config.b=from file" ) );
		assertEquals( "from file", System.getProperty( "test.config.a" ) );
		assertEquals( "command line", System.getProperty( "test.config.b" ) );
	}

	@Test
	public void config_file_setting_names_the_file_and_the_workspace() throws Exception {
		final File file = write( "workspace", "test.config.a=named" );
		System.setProperty( Configuration.CONFIG_FILE_PROPERTY, file.getPath() );
		// Only the workspace is asked for, yet test.config.a is set next: naming the file is
		// enough to load it.
		assertEquals( file.getParentFile().getAbsoluteFile(), Configuration.getRetestWorkspace() );
		assertEquals( "named", System.getProperty( "test.config.a" ) );
		assertTrue( Configuration.getConfigArgument().contains( file.getPath() ) );
	}

	@Test( expected = ConfigurationException.class )
	public void a_required_setting_that_is_not_set_is_a_configuration_error() {
		Properties.getNotNullProperty( "test.config.a" );
	}
}
