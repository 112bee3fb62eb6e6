/*
 * Sets the root logger to INFO when SLF4J is bound to Logback; with any other binding it does
 * nothing.
 */
package de.dalrarix.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Level;

public class LogUtil {

	public static void setDefaultLogLevel() {
		final Logger root = LoggerFactory.getLogger( Logger.ROOT_LOGGER_NAME );
		if ( root instanceof ch.qos.logback.classic.Logger ) {
			( (ch.qos.logback.classic.Logger) root ).setLevel( Level.INFO );
		}
	}
}
