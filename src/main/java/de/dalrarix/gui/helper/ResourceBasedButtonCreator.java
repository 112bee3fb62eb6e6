/*
 * Creates Swing buttons and menu items whose text, icon and tooltip come from the resources
 * "<prefix>.text", "<prefix>.icon" and "<prefix>.tooltip". Menu items also take their accelerator
 * from "<prefix>.shortcut". ResourceHelper returns null for a missing key, so that property stays
 * unset. For text and keystrokes, an OS-specific key such as "<prefix>.text.windows" is preferred
 * over the plain key.
 */
package de.dalrarix.gui.helper;

import de.dalrarix.gui.ReTestResourceManager;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

public class ResourceBasedButtonCreator {
	
	private static final ResourceHelper resources = ReTestResourceManager.getResourceHelper();
	
	public static JButton createButton( final String keyPrefix ) {
		final JButton button = new JButton();
		
		configureButton( keyPrefix, button );
		
		return button;
	}
	
	public static JMenuItem createMenuItem( final String keyPrefix ) {
		final JMenuItem menuItem = new JMenuItem();
		configureMenuItem( menuItem, keyPrefix );
		return menuItem;
	}
	
	public static JCheckBoxMenuItem createCheckBoxMenuItem( final String keyPrefix, final boolean selected ) {
		final JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem();
		
		configureMenuItem( menuItem, keyPrefix );
		// The selection comes from the caller, not from resources, and is applied after
		// configuration.
		menuItem.setSelected( selected );
		
		return menuItem;
	}
	
	private static void configureMenuItem( final JMenuItem menuItem, final String keyPrefix ) {
		configureButton( keyPrefix, menuItem );
		menuItem.setAccelerator( resources.getKeyStrokeForKeyParts( keyPrefix, "shortcut" ) );
	}
	
	private static void configureButton( final String keyPrefix, final AbstractButton button ) {
		button.setText( resources.getTextForKeyParts( keyPrefix, "text" ) );
		button.setIcon( resources.getIconForKeyParts( keyPrefix, "icon" ) );
		button.setToolTipText( resources.getTextForKeyParts( keyPrefix, "tooltip" ) );
	}
	
}
