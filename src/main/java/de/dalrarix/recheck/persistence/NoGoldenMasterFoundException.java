package de.dalrarix.recheck.persistence;

/**
 * No golden master exists at the given file name.
 */
public class NoGoldenMasterFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String filename;

	public NoGoldenMasterFoundException( final String filename ) {
		super( "No golden master found at '" + filename + "'." );
		this.filename = filename;
	}

	/**
	 * The file name exactly as passed to the constructor, also quoted in the message.
	 */
	public String getFilename() {
		return filename;
	}
}
