package de.dalrarix.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtil {

	private static final Logger logger = LoggerFactory.getLogger( FileUtil.class );

	public static String canonicalPathQuietly( final File file ) {
		if ( file == null ) {
			return null;
		}
		try {
			return file.getCanonicalPath();
		} catch ( final IOException e ) {
			// For a non-null file a path always comes back, even when canonicalising fails.
			return file.getAbsolutePath();
		}
	}

	public static String readablePath( final File file ) {
		return canonicalPathQuietly( file );
	}

	public static String toPathString( final File file ) {
		return FilenameUtils.separatorsToUnix( file.getPath() );
	}

	/**
	 * @return the given path if it names a file, else that path in the workspace, else null
	 */
	public static File findFile( final String path ) {
		final File file = new File( path );
		if ( file.exists() ) {
			return file;
		}
		// The workspace is tried only when the path does not exist as given.
		final File inWorkspace = GetRelativeFilePath.resolveWorkspaceFile( path );
		return inWorkspace.exists() ? inWorkspace : null;
	}

	/**
	 * @return the files below the folder, at any depth, that the filter accepts
	 */
	public static List<File> findFiles( final File folder, final FilenameFilter filter ) {
		final List<File> result = new ArrayList<>();
		final File[] children = folder.listFiles();
		// listFiles gives null for a non-folder or on an I/O error; that folder then adds nothing.
		if ( children != null ) {
			// Sorted so the order is stable; a matching folder comes before its own matches.
			Arrays.sort( children );
			for ( final File child : children ) {
				if ( filter.accept( folder, child.getName() ) ) {
					result.add( child );
				}
				if ( child.isDirectory() ) {
					result.addAll( findFiles( child, filter ) );
				}
			}
		}
		return result;
	}

	public static List<File> listFiles( final File folder, final FilenameFilter filter ) {
		final File[] files = folder.listFiles( filter );
		if ( files == null ) {
			return new ArrayList<>();
		}
		Arrays.sort( files );
		return new ArrayList<>( Arrays.asList( files ) );
	}

	/**
	 * @param patterns
	 *            file names or wildcard patterns, joined by ";"
	 */
	public static List<File> listFiles( final File folder, final String patterns ) throws IOException {
		if ( !folder.isDirectory() ) {
			throw new IOException( "Folder '" + canonicalPathQuietly( folder ) + "' does not exist." );
		}
		// Patterns like "*.xml;*.json" are split at ";"; only names in the folder itself are
		// listed, not below it.
		return listFiles( folder, (FilenameFilter) WildcardFileFilter.builder().setWildcards( patterns.split( ";" ) ).get() );
	}

	public static List<File> listFiles( final File folder, final javax.swing.filechooser.FileFilter filter ) {
		return listFiles( folder, ( dir, name ) -> filter.accept( new File( dir, name ) ) );
	}

	/**
	 * @return the path of the file relative to the base folder, with "/" as separator
	 */
	public static String getRelativeName( final File base, final File file ) {
		return FilenameUtils.separatorsToUnix( GetRelativeFilePath.relativePathOrPath( base, file ) );
	}

	/**
	 * Creates the folder that the file is to be written into.
	 */
	public static void prepareTargetFile( final File file ) throws IOException {
		// The absolute file is used so a bare name like "a.txt" still has a parent folder.
		final File folder = file.getAbsoluteFile().getParentFile();
		// An existing folder is accepted; mkdirs also creates missing parent folders.
		if ( !folder.isDirectory() && !folder.mkdirs() ) {
			throw new IOException( "Cannot create folder '" + canonicalPathQuietly( folder ) + "'." );
		}
	}

	public static String readFileToString( final File file ) {
		try {
			return FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
		} catch ( final IOException e ) {
			// Unchecked, so callers need no throws clause; the message names the file.
			throw new UncheckedIOException( "Cannot read file '" + canonicalPathQuietly( file ) + "'.", e );
		}
	}

	public static String removeExtension( final String fileName ) {
		return FilenameUtils.removeExtension( fileName );
	}

	/**
	 * Replaces every character that is not safe in a file name.
	 */
	public static String toFileName( final String text ) {
		// \w covers only ASCII letters, digits and "_", so e.g. "a b/c" gives "a_b_c".
		return text.replaceAll( "[^\\w.\\-]", "_" );
	}

	public static long getFileSizeInMB( final File file ) {
		// Integer division rounds down: 1572864 bytes gives 1, anything under 1048576 bytes gives
		// 0.
		return file.length() / ( 1024 * 1024 );
	}

	/**
	 * @return the folder that the property names, else the default folder, resolved against the
	 *         workspace
	 */
	public static File getFolderFromProperty( final String name, final String property, final String defaultFolder ) {
		// The folder is returned even when it does not exist; that is only logged at debug level.
		final File folder = GetRelativeFilePath.resolveWorkspaceFile( System.getProperty( property, defaultFolder ) );
		if ( !folder.isDirectory() ) {
			logger.debug( "The {} folder '{}' ({}) does not exist.", name, folder, property );
		}
		return folder;
	}
}
