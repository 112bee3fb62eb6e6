/*
 * Receives text lines, as SystemStreamsLogger passes them without line ends.
 */
package de.dalrarix.logging;

public interface LogListener {

	void log( String text );
}
