/*
 * An unchecked exception that carries only a message.
 */
package de.dalrarix.ui;

public class NoSuchElementException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NoSuchElementException( final String message ) {
		super( message );
	}
}
