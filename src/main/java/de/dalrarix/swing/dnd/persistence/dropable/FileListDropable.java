/*
 * Persists a dropped file list as strings produced by relativeToWorkspace. On read, it resolves
 * each string through resolveWorkspaceFile back into a File.
 */
package de.dalrarix.swing.dnd.persistence.dropable;

import de.dalrarix.util.GetRelativeFilePath;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class FileListDropable implements DragDropable {

	/**
	 * Each stored path is written as one repeated data element.
	 */
	@XmlElement( name = "data" )
	private final String[] relativePaths;

	// Used by JAXB; an empty list writes no data element, so the paths stay empty
	@SuppressWarnings("unused")
	private FileListDropable() {
		relativePaths = new String[] {};
	}

	public FileListDropable( final Object data ) {
		relativePaths = wrapData( data );
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Object getData() {
		// Builds a new list on every call, sized to the path count and kept in stored order.
		final ArrayList<File> files = new ArrayList<File>( relativePaths.length );

		for ( final String relativePath : relativePaths ) {
			files.add( GetRelativeFilePath.resolveWorkspaceFile( relativePath ) );
		}

		return files;
	}

	private static String[] wrapData( final Object data ) {

		// Anything that is not a Collection, null included, gives an empty path array rather than
		// an error.
		if ( !(data instanceof Collection) ) {
			return new String[] {};
		}

		final Collection collection = (Collection) data;

		final ArrayList<String> strings = new ArrayList<String>();
		for ( final Object object : collection ) {
			// Every element must be a File; any other element type throws ClassCastException here.
			final File file = (File) object;

			strings.add( GetRelativeFilePath.relativeToWorkspace( file ) );
		}

		return strings.toArray( new String[] {} );
	}
}
