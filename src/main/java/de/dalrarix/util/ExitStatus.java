/*
 * Process exit codes: INVALID_LICENSE exits with code 2.
 */
package de.dalrarix.util;

public enum ExitStatus {

	INVALID_LICENSE( 2 );

	private final int code;

	ExitStatus( final int code ) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
