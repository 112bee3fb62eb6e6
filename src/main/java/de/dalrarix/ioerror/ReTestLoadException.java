/*
 * An I/O failure on a named file, raised when loading it fails.
 */
package de.dalrarix.ioerror;

import java.io.File;

public class ReTestLoadException extends ReTestIOException {

	private static final long serialVersionUID = 1L;

	public ReTestLoadException( final File file, final String message, final Throwable cause ) {
		super( file, message, cause );
	}
}
