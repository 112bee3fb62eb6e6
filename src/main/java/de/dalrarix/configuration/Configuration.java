package de.dalrarix.configuration;

import de.dalrarix.swing.driver.MavenConformConfigFileResolver;
import de.dalrarix.util.JvmUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the settings of retest.properties into the system properties, which every reader uses. A
 * setting given on the command line wins over the file. The setting de.dalrarix.configFile names
 * the loaded file.
 */
public class Configuration {

	private static final Logger logger = LoggerFactory.getLogger( Configuration.class );

	public static final String CONFIG_FILE_PROPERTY = "de.dalrarix.configFile";
	public static final String WORKSPACE_PROPERTY = "de.dalrarix.workDirectory";

	/**
	 * The absolute path of the last file loaded. ensureLoaded uses it to skip reloading the same
	 * file.
	 */
	private static File loadedFile;
	/**
	 * The resolver is tried at most once per JVM, even if it found nothing.
	 */
	private static boolean searched;

	/**
	 * Loads the file that the de.dalrarix.configFile setting names, else the retest.properties
	 * that MavenConformConfigFileResolver finds, unless that file is loaded already.
	 */
	public static synchronized void ensureLoaded() {
		final String configFile = System.getProperty( CONFIG_FILE_PROPERTY );
		if ( configFile != null ) {
			// Paths are compared in absolute form, so relative and absolute names of one file
			// match. Another file is loaded on top, but it only fills keys that are still unset.
			if ( !new File( configFile ).getAbsoluteFile().equals( loadedFile ) ) {
				loadConfiguration( new File( configFile ) );
			}
			return;
		}
		if ( searched ) {
			return;
		}
		searched = true;
		try {
			final File found = MavenConformConfigFileResolver.resolveConfigFile();
			// Set before loading, so later calls take the first branch and getRetestWorkspace uses
			// this file's folder.
			System.setProperty( CONFIG_FILE_PROPERTY, found.getAbsolutePath() );
			loadConfiguration( found );
		} catch ( final RuntimeException e ) {
			logger.warn( "No retest.properties found, using default settings: {}", e.getMessage() );
		}
	}

	public static synchronized void loadConfiguration( final File file ) {
		final Properties properties = new Properties();
		try ( final InputStream in = new FileInputStream( file ) ) {
			properties.load( in );
		} catch ( final IOException e ) {
			throw new ConfigurationException( new Property( CONFIG_FILE_PROPERTY, file.getPath() ),
					"Cannot read configuration file.", e );
		}
		logger.info( "Loading configuration from '{}'.", file.getAbsolutePath() );
		for ( final String key : properties.stringPropertyNames() ) {
			// Values already set win, whether they came from the command line or from an earlier
			// file.
			if ( System.getProperty( key ) == null ) {
				// Values are trimmed, so "a " is stored as "a".
				System.setProperty( key, properties.getProperty( key ).trim() );
			}
		}
		// Set only after a successful read, so a failed load is retried on the next call.
		loadedFile = file.getAbsoluteFile();
	}

	/**
	 * The workspace is the de.dalrarix.workDirectory setting, else the folder of the
	 * configuration file, else the working folder.
	 */
	public static File getRetestWorkspace() {
		ensureLoaded();
		final String workspace = System.getProperty( WORKSPACE_PROPERTY );
		if ( workspace != null ) {
			return new File( workspace ).getAbsoluteFile();
		}
		final String configFile = System.getProperty( CONFIG_FILE_PROPERTY );
		return configFile != null ? new File( configFile ).getAbsoluteFile().getParentFile()
				: new File( System.getProperty( "user.dir" ) );
	}

	/**
	 * The JVM argument that makes another JVM load the same configuration file, or "" if there is
	 * none.
	 */
	public static String getConfigArgument() {
		ensureLoaded();
		return JvmUtil.forwardSystemProperty( CONFIG_FILE_PROPERTY );
	}
}
