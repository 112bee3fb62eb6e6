package de.dalrarix.logging;

import java.util.Iterator;

import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.FileAppender;

/**
 * Finds the file that the logging configuration writes to.
 */
public class LogFileFinder {

	/**
	 * @return the file of the first file appender of the root logger, or null if there is none
	 */
	public static String getLogFilePath() {
		final Object root = LoggerFactory.getLogger( org.slf4j.Logger.ROOT_LOGGER_NAME );
		// With an SLF4J binding other than Logback there are no appenders to inspect.
		if ( !( root instanceof Logger ) ) {
			return null;
		}
		// Only appenders attached to the root logger itself are searched, and the first file
		// appender wins.
		for ( final Iterator<Appender<ch.qos.logback.classic.spi.ILoggingEvent>> it = ( (Logger) root ).iteratorForAppenders(); it.hasNext(); ) {
			final Appender<?> appender = it.next();
			if ( appender instanceof FileAppender ) {
				return ( (FileAppender<?>) appender ).getFile();
			}
		}
		return null;
	}
}
