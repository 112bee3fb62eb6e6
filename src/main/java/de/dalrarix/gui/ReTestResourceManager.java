package de.dalrarix.gui;

import com.jgoodies.application.DefaultResourceMap;
import com.jgoodies.application.ResourceManager;
import com.jgoodies.application.ResourceMap;

import de.dalrarix.gui.helper.ResourceHelper;

import java.util.Locale;

/**
 * Serves the one resource bundle of the GUI, de/dalrarix/gui/resources/ReTestGui.properties. The map is ready when
 * this class loads, so static initialisers may read it before and without Application.launch.
 */
public class ReTestResourceManager extends ResourceManager {

	/**
	 * Locale.getDefault() is read once, when this class loads. A later change of the default
	 * locale does not switch this map.
	 */
	private static final ResourceMap resourceMap = new DefaultResourceMap( null, "de.dalrarix.gui.resources.ReTestGui",
			Locale.getDefault(), ReTestResourceManager.class.getClassLoader() );

	/**
	 * Wraps the same single map, so both getters serve the same bundle.
	 */
	private static final ResourceHelper resourceHelper = new ResourceHelper( resourceMap );

	public ReTestResourceManager( final Class<?> applicationClass ) {
		super( applicationClass );
	}

	public static ResourceMap getResourceMap() {
		return resourceMap;
	}

	public static ResourceHelper getResourceHelper() {
		return resourceHelper;
	}
}
