package de.dalrarix.ioerror;

import java.io.File;
import java.io.IOException;

/**
 * An I/O failure on a known file, so error dialogs can name the file.
 */
public class ReTestIOException extends IOException {

	private static final long serialVersionUID = 1L;

	private final File file;

	public ReTestIOException( final File file, final String message, final Throwable cause ) {
		super( message, cause );
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
