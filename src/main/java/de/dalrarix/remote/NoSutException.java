/*
 * Unchecked error that reports how many milliseconds were waited without any remote system under
 * test.
 */
package de.dalrarix.remote;

public class NoSutException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NoSutException( final long waitingTime ) {
		super( "No remote system under test after " + waitingTime + " milliseconds!" );
	}

}
