/*
 * Converts files into paths relative to a workspace and back, using the workspace from
 * Configuration by default. relativePath compares canonical paths; relativePathOrPath and
 * relativeToWorkspace fall back to the plain path on IOException, and resolveWorkspaceFile turns a
 * stored string into a File.
 */
package de.dalrarix.util;

import de.dalrarix.configuration.Configuration;

import java.io.File;
import java.io.IOException;

public class GetRelativeFilePath {

	public static final String SEPARATOR = "/";

	public static String relativePathOf( final String path, final File workspace ) throws IOException {
		final File canonicalWorkspace = workspace.getCanonicalFile();
		final File file = new File( path );

		return relativePath( canonicalWorkspace, file );
	}

	public static String relativePath( final File ancestor, final File descendant ) throws IOException {
		final String ancestorPath = ancestor.getCanonicalPath();
		final String descendantPath = descendant.getCanonicalPath();

		// A root such as "/" already ends with the separator.
		final String prefix = ancestorPath.endsWith( File.separator ) ? ancestorPath : ancestorPath + File.separator;
		// Appending the separator stops a sibling that shares a name prefix from matching. For
		// "/ws" and "/ws2/x" the prefix "/ws/" fails, so the else branch runs.
		if ( descendantPath.equals( ancestorPath ) || descendantPath.startsWith( prefix ) ) {
			final int prefixLength = ancestorPath.length();

			if ( prefixLength == descendantPath.length() ) {
				return ".";
			} else {
				// The prefix includes the separator after the ancestor, e.g. "/ws" and "/ws/a/b"
				// give "a/b".
				return descendantPath.substring( prefix.length() );
			}
		} else {
			// For a descendant outside the ancestor, only a root ancestor (one with no parent)
			// throws. Any other ancestor gives the descendant's path from FileUtil, not a relative
			// one.
			final File ancestorParent = ancestor.getParentFile();

			if ( ancestorParent == null ) {
				throw new IOException( "No common directory" );
			} else {
				return FileUtil.toPathString( descendant );
			}
		}
	}

	public static String relativeToWorkspace( final File file ) {
		return relativePathOrPath( Configuration.getRetestWorkspace(), file );
	}

	public static File resolveFile( final File workspace, final String relativePath ) {
		return new File( workspace, relativePath );
	}

	public static File resolveWorkspaceFile( final String relativePath ) {
		// A leading "/" or a drive marker such as in "C:\x" counts as absolute, so the path is not
		// joined to the workspace.
		if ( relativePath.startsWith( SEPARATOR ) || relativePath.contains( ":\\" ) ) {
			return new File( relativePath );
		} else {
			return resolveFile( Configuration.getRetestWorkspace(), relativePath );
		}
	}

	public static String relativePathOrPath( final File ancestor, final File descendant ) {
		try {
			return relativePath( ancestor, descendant );
		} catch ( final IOException e ) {
			return descendant.getPath();
		}
	}
}
