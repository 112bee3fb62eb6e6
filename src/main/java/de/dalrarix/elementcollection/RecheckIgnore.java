/*
 * Loads the workspace's ignore file into IgnoredComponents together with the ignored types. A
 * missing file gives an empty list; a read error is logged and also leaves the list empty.
 */
package de.dalrarix.elementcollection;

import de.dalrarix.persistence.Persistence;
import de.dalrarix.ui.IgnoredTypes;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the ignore list of the workspace, so that states are taken without its components.
 */
public class RecheckIgnore {

	private static final Logger logger = LoggerFactory.getLogger( RecheckIgnore.class );

	public static void loadIgnored( final Persistence<ElementCollection> persistence,
			final IgnoredTypes ignoredTypes ) {
		final File file = ComponentCollectionFileUtils.ignoredFile();
		ElementCollection ignored = new ElementCollection();
		if ( file.exists() ) {
			try {
				ignored = persistence.load( file.toURI() );
			} catch ( final IOException e ) {
				logger.error( "Could not load ignored components from '{}'.", file, e );
			}
		}
		// Runs whether or not a file was found, so settings from an earlier load are always
		// replaced.
		IgnoredComponents.getInstance().set( ignored, ignoredTypes );
	}
}
