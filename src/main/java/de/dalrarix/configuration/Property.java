/*
 * A settings key and its value for messages. The one-argument constructor reads the current system
 * property, and toString gives key=value, with a missing value shown as "null".
 */
package de.dalrarix.configuration;

public class Property {

	private final String key;
	private final String value;

	public Property( final String key ) {
		this( key, System.getProperty( key ) );
	}

	public Property( final String key, final String value ) {
		this.key = key;
		this.value = value;
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
