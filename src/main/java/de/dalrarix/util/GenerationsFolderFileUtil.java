/*
 * Resolves relative paths against the workspace directory given by Configuration into canonical
 * files; the generations folder is one fixed case of this.
 */
package de.dalrarix.util;

import de.dalrarix.configuration.Configuration;
import de.dalrarix.configuration.ConfigurationException;
import de.dalrarix.configuration.Property;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerationsFolderFileUtil {

	private static final Logger logger = LoggerFactory.getLogger( GenerationsFolderFileUtil.class );

	public static File resolveWorkspaceFile( final String path ) {
		try {
			// getCanonicalFile removes "." and ".." segments and resolves symbolic links, and can
			// throw IOException because it queries the file system.
			return new File( Configuration.getRetestWorkspace(), path ).getCanonicalFile();
		} catch ( final IOException e ) {
			logger.error( "Error creating file with path {}", path, e );
			// The checked IOException is logged and rethrown unchecked as a ConfigurationException
			// tied to the work directory property, so callers need no throws clause.
			throw new ConfigurationException( new Property( "de.dalrarix.workDirectory" ),
					"Error creating file with path '" + path + "'.", e );
		}
	}

	public static File getGenerationsFolder() {
		return resolveWorkspaceFile( "generations" );
	}
}
