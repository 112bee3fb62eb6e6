/*
 * Unchecked exception whose message names the setting as key=value, for example "Setting
 * 'a.b=null': message". The third constructor uses the cause's toString as the message text.
 */
package de.dalrarix.configuration;

public class ConfigurationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ConfigurationException( final Property property, final String message ) {
		super( "Setting '" + property + "': " + message );
	}

	public ConfigurationException( final Property property, final String message, final Throwable cause ) {
		super( "Setting '" + property + "': " + message, cause );
	}

	public ConfigurationException( final Property property, final Throwable cause ) {
		super( "Setting '" + property + "': " + cause, cause );
	}
}
