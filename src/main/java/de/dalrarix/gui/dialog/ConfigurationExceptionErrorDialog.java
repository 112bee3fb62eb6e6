package de.dalrarix.gui.dialog;

import com.jgoodies.application.ResourceMap;

import de.dalrarix.configuration.ConfigurationException;
import de.dalrarix.gui.ReTestResourceManager;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Tells the user that a setting is wrong, with the exception's message (it names the setting).
 */
public class ConfigurationExceptionErrorDialog {

	private static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();

	/**
	 * Static use only.
	 */
	private ConfigurationExceptionErrorDialog() {}

	/**
	 * A null parent means the root frame.
	 */
	public static void show( final Component parent, final ConfigurationException e ) {
		// The exception's message is the format argument of the message resource. The title
		// resource takes no argument.
		JOptionPane.showMessageDialog( parent != null ? parent : JOptionPane.getRootFrame(),
				resourceMap.getString( "ConfigurationExceptionErrorDialog.msg", e.getMessage() ),
				resourceMap.getString( "ConfigurationExceptionErrorDialog.title" ), JOptionPane.ERROR_MESSAGE );
	}
}
