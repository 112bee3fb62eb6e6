/*
 * Names the system property keys of settings shared across the program and reads them with
 * defaults. Flags read as false unless set to true, folders come from
 * FileUtil.getFolderFromProperty with a default name, and numeric thresholds fall back to fixed
 * values. getNotNullProperty loads the configuration file before it reads, and it throws a
 * ConfigurationException for a required setting that is missing.
 */
package de.dalrarix;

import de.dalrarix.configuration.Configuration;
import de.dalrarix.configuration.ConfigurationException;
import de.dalrarix.configuration.Property;
import de.dalrarix.util.FileUtil;

import java.io.File;

/**
 * The settings that several parts read, taken from the system properties (see Configuration).
 */
public class Properties {

	public static final String REMOTE_CALLS_ENABLED = "de.dalrarix.remote.enabled";
	public static final String REMOTE_CLIENT = "de.dalrarix.remote.isClient";
	public static final String REMOTE_WITHOUT_GUI = "de.dalrarix.remote.withoutGui";
	public static final String EXECUTABLE = "de.dalrarix.executable";
	public static final String SUT_EXECUTION_DIR = "de.dalrarix.sut.executionDir";
	public static final String SUT_JAVA_EXECUTABLE = "de.dalrarix.sut.javaExecutable";
	public static final String SUT_JAVA_AGENT = "de.dalrarix.sut.javaAgent";
	public static final String SCRIPTS_FOLDER = "de.dalrarix.ScriptsFolder";
	public static final String DISTINGUISH_BETWEEN_VALUE_THRESHOLD = "de.dalrarix.distinguishBetweenValueThreshold";
	public static final String MAX_CHILD_COMPONENTS_THRESHOLD = "de.dalrarix.maxChildComponentsThreshold";

	/**
	 * Boolean.getBoolean is true only when the property equals "true", ignoring case; an unset
	 * property or any other text, such as "yes", gives false.
	 */
	public static boolean remoteCallsEnabled() {
		return Boolean.getBoolean( REMOTE_CALLS_ENABLED );
	}

	public static boolean isRemoteClient() {
		return Boolean.getBoolean( REMOTE_CLIENT );
	}

	public static boolean isRemoteWithoutGui() {
		return Boolean.getBoolean( REMOTE_WITHOUT_GUI );
	}

	public static String getExecutable() {
		return System.getProperty( EXECUTABLE );
	}

	public static File getSutExecutionDir() {
		return FileUtil.getFolderFromProperty( "SUT execution", SUT_EXECUTION_DIR, "." );
	}

	/**
	 * Without the setting, the SUT runs on this JVM's own java binary; for example, java.home
	 * /opt/jdk gives /opt/jdk/bin/java on Unix.
	 */
	public static String getSutJavaExecutable() {
		return System.getProperty( SUT_JAVA_EXECUTABLE,
				new File( System.getProperty( "java.home" ), "bin" + File.separator + "java" ).getPath() );
	}

	/**
	 * Throws a ConfigurationException when the agent path is not set; the path is not checked for
	 * existence.
	 */
	public static File getSutJavaAgent() {
		return new File( getNotNullProperty( SUT_JAVA_AGENT ) );
	}

	public static File getScriptsFolder() {
		return FileUtil.getFolderFromProperty( "scripts", SCRIPTS_FOLDER, "scripts" );
	}

	/**
	 * An unset key gives true, but any set value other than "true" (ignoring case) gives false, so
	 * "yes" turns the flag off.
	 */
	public static boolean getBooleanWithTrueAsDefault( final String key ) {
		return Boolean.parseBoolean( System.getProperty( key, "true" ) );
	}

	/**
	 * Integer.getInteger returns 10 when the key is unset or its value is not a number that
	 * Integer.decode accepts, such as "ten".
	 */
	public static int getDistinguishBetweenValueThreshold() {
		return Integer.getInteger( DISTINGUISH_BETWEEN_VALUE_THRESHOLD, 10 );
	}

	public static int getMaxChildComponentsThreshold() {
		return Integer.getInteger( MAX_CHILD_COMPONENTS_THRESHOLD, 1000 );
	}

	/**
	 * Loads the configuration first, so a key given only in the properties file counts. A missing
	 * key gives the message "Setting 'key=null': This setting is required but not set.".
	 */
	public static String getNotNullProperty( final String key ) {
		Configuration.ensureLoaded();
		final String value = System.getProperty( key );
		if ( value == null ) {
			throw new ConfigurationException( new Property( key, null ), "This setting is required but not set." );
		}
		return value;
	}
}
