/*
 * Locates component collection files in the workspace taken from Configuration, using fixed
 * blacklisted and whitelisted names and an ignored name that a system property may override. It
 * also offers file filters for the components extension and a helper that strips it from a file
 * name.
 */
package de.dalrarix.elementcollection;

import de.dalrarix.configuration.Configuration;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileNameExtensionFilter;

public class ComponentCollectionFileUtils {

	public static final String BLACKLISTED = "blacklisted";
	public static final String WHITELISTED = "whitelisted";
	public static final String IGNORED = "ignored";
	public static final String IGNORED_FILE_PROPERTY = "de.dalrarix.ignored.File";

	public static final String COMPONENTS_EXTENSION = "components";
	
	/**
	 * Filter for Swing file choosers, matching the components extension.
	 */
	public static final FileNameExtensionFilter EXTENSION_FILTER =
			new FileNameExtensionFilter( "Component Collection File Extension", COMPONENTS_EXTENSION );

	public static final FilenameFilter COMPONENTS_FILTER = new FilenameFilter() {

		@Override
		public boolean accept( final File dir, final String name ) {
			// Only the end of the name is checked.
			return name.endsWith( COMPONENTS_EXTENSION );
		}

	};

	public static File blacklistedFile() {
		return new File( Configuration.getRetestWorkspace(), BLACKLISTED + "." + COMPONENTS_EXTENSION );
	}

	public static File whitelistedFile() {
		return new File( Configuration.getRetestWorkspace(), WHITELISTED + "." + COMPONENTS_EXTENSION );
	}

	public static String stripExtension( final File f ) {
		final String name = f.getName();
		// Removes every occurrence of ".components" in the name; for example,
		// "blacklisted.components" gives "blacklisted".
		return name.replace( "." + COMPONENTS_EXTENSION, "" );
	}

	public static File ignoredFile() {
		// Setting the property de.dalrarix.ignored.File replaces the default "ignored.components";
		// either name is resolved inside the workspace.
		final String ignoredFileName = System.getProperty( IGNORED_FILE_PROPERTY, IGNORED + "."
				+ COMPONENTS_EXTENSION );
		return new File( Configuration.getRetestWorkspace(), ignoredFileName );
	}

}
