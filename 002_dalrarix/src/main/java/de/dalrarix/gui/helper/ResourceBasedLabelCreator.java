package de.dalrarix.gui.helper;

import de.dalrarix.gui.ReTestResourceManager;

/**
 * Holds the shared resource helper used for label lookups.
 */
public class ResourceBasedLabelCreator {
	
	private static final ResourceHelper resources = ReTestResourceManager.getResourceHelper();
	
}
