/*
 * Checks that constructing GenericLauncher throws a ConfigurationException naming the cause, first
 * with the executable property unset and then with it naming a path that does not exist; the
 * property is cleared after each test.
 */
package de.dalrarix.launcher;

import static org.junit.Assert.assertTrue;

import de.dalrarix.configuration.ConfigurationException;

import org.junit.After;
import org.junit.Test;

public class GenericLauncherTest {

	private static final String EXECUTABLE = "de.dalrarix.launcher.genericExecutable";

	@After
	public void clear() {
		System.clearProperty( EXECUTABLE );
	}

	@Test
	public void unset_or_missing_executable_is_refused() {
		assertRefused( "no generic executable set" );
		System.setProperty( EXECUTABLE, "no/such/sut-start.sh" );
		assertRefused( "cannot be found" );
	}

	private static void assertRefused( final String reason ) {
		try {
			new GenericLauncher();
		} catch ( final ConfigurationException e ) {
			// The full message is the failure text, so a wrong reason shows what was said instead.
			assertTrue( e.getMessage(), e.getMessage().contains( reason ) );
			return;
		}
		// Reached only when the constructor returned, and reports the value it accepted.
		throw new AssertionError( "GenericLauncher accepted " + System.getProperty( EXECUTABLE ) );
	}
}
