// Stand-in for JGoodies' commercial Exceptions holder (not served), written from this project's callers.
package com.jgoodies.application.internal;

public final class Exceptions {

	private Exceptions() {}

	public static final class ResourceFormatException extends RuntimeException {

		private static final long serialVersionUID = 1L;

		public ResourceFormatException( final String message, final Throwable cause ) {
			super( message, cause );
		}
	}
}
