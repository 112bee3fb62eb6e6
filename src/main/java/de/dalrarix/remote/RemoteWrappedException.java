package de.dalrarix.remote;

/**
 * Carries an exception of a remote call through methods that declare none.
 */
public class RemoteWrappedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RemoteWrappedException( final Throwable cause, final boolean onSutSide ) {
		// The flag only picks the side named in the message, e.g. "Exception thrown on SUT side: "
		// followed by the cause.
		super( "Exception thrown on " + (onSutSide ? "SUT" : "controller") + " side: " + cause, cause );
	}

}
