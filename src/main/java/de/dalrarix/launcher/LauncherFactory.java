/*
 * Chooses the Launcher for this process from configuration. A remote client always runs the SUT
 * in-process. Otherwise a launcher class named in the de.dalrarix.launcher property wins, and
 * without one the remote-calls setting decides between a separate JVM and an in-process launch.
 */
package de.dalrarix.launcher;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.Properties;
import de.dalrarix.configuration.ConfigurationException;
import de.dalrarix.configuration.Property;
import de.dalrarix.util.ReflectionUtilities;

public class LauncherFactory {

	public static Launcher create( final ExecutingTestContext context ) {
		if ( Properties.isRemoteClient() ) {
			return new SimpleMainLauncher( context );
		} else {
			final String launcher = System.getProperty( "de.dalrarix.launcher" );
			if ( launcher == null ) {
				if ( Properties.remoteCallsEnabled() ) {
					return new SeparateJvmJarLauncher();
				} else {
					return new SimpleMainLauncher( context );
				}
			} else {
				Object instance = null;
				Class<?> clazz = null;
				try {
					clazz = ReflectionUtilities.loadClass( launcher );
				} catch ( final Exception e ) {
					throw new ConfigurationException( new Property( "de.dalrarix.launcher" ), "Unkown launcher specified." );
				}
				try {
					// Tries a no-argument constructor first and, if that fails, one that takes the
					// ExecutingTestContext, and only the second failure is reported. A class that
					// is not a Launcher fails the cast in both attempts and ends in the
					// ConfigurationException.
					instance = ReflectionUtilities.newInstance( clazz, new Class<?>[] {}, new Object[] {} );
					return (Launcher) instance;
				} catch ( final Exception e ) {
					try {
						instance = ReflectionUtilities.newInstance( clazz, new Class<?>[] { ExecutingTestContext.class }, context );
						return (Launcher) instance;
					} catch ( final Exception e2 ) {
						throw new ConfigurationException( new Property( "de.dalrarix.launcher" ), "Cannot instantiate launcher " + launcher + ": ", e2 );
					}
				}
			}
		}
	}

}
