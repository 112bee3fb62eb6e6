/*
 * Copies the JVM system properties into a new Properties object, leaving out the standard platform
 * ones.
 */
package de.dalrarix.util;

import java.util.Map;
import java.util.Properties;

public class PropertiesUtil {

	private static final String[] SYSTEM_PROPERTY_PREFIXES = { "java", "sun", "awt", "user", "os", "file", "-", "path.separator", "line.separator",
			"mrj" };

	public static Properties getSystemPropertiesFiltered() {
		final Properties props = new Properties();
		for ( final Map.Entry<Object, Object> entry : System.getProperties().entrySet() ) {
			if ( isIncludedProperty( entry.getKey().toString() ) ) {
				props.setProperty( entry.getKey().toString(), entry.getValue().toString() );
			}
		}
		return props;
	}

	private static boolean isIncludedProperty( final String name ) {
		for ( final String prefix : SYSTEM_PROPERTY_PREFIXES ) {
			// This is a plain prefix match, so "os.name" is dropped, and so is any other name that
			// starts with one of the strings, such as "javax.x".
			if ( name.startsWith( prefix ) ) {
				return false;
			}
		}
		return true;
	}

}
