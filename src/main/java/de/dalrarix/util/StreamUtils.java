package de.dalrarix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Offers methods for loading resources from the classpath or the file system **/
public class StreamUtils {

	private static final Logger logger = LoggerFactory.getLogger( StreamUtils.class );

	/**
	 * Loads resources found in the classpath under path, falling back to a file
	 * at that path.
	 *
	 * @param path
	 *            search path for resource
	 * @return InputStream pointing to the resource
	 */
	public static InputStream openResource( final String path ) {
		// The classpath is tried first; the file system is used only when no resource is found
		// there, and failure throws instead of returning null.
		InputStream is = StreamUtils.class.getResourceAsStream( path );

		// last resort is using the path as file name
		final File file = new File( path );
		if ( is == null ) {
			try {
				is = new FileInputStream( file );
			} catch ( final Exception e ) {
				final String msg = "Error retrieving resource from '" + FileUtil.canonicalPathQuietly( file ) + "': ";
				logger.error( msg, e );
				throw new RuntimeException( msg, e );
			}
		}

		return is;
	}
}
