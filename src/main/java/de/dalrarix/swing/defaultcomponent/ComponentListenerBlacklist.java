package de.dalrarix.swing.defaultcomponent;

import de.dalrarix.swing.SwingComponentFilter;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.ui.components.ComponentFilter;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Components that get no recording listener: glass panes and tooltips, everything in a window that is
 * not part of the SUT, and the inner parts of a combo box (the box itself records the selection).
 */
public class ComponentListenerBlacklist implements ComponentFilter<Component> {

	private final SwingComponentFilter swingComponentFilter = new SwingComponentFilter();

	public ComponentListenerBlacklist( final SwingEnvironment environment ) {}

	@Override
	public boolean isComponentIgnored( final Component component ) {
		if ( swingComponentFilter.isComponentIgnored( component ) ) {
			return true;
		}
		final Window window = component instanceof Window ? (Window) component
				: SwingUtilities.getWindowAncestor( component );
		// Commas are put around both the list and the name, so only whole entries match. For
		// example, "frame" does not match "myframe,other".
		final String ignoredWindows = "," + System.getProperty( SwingEnvironment.IGNORE_WINDOWS, "" ) + ",";
		// Unnamed windows, and components outside any window, are never matched by the list.
		if ( window != null && window.getName() != null && ignoredWindows.contains( "," + window.getName() + "," ) ) {
			return true;
		}
		// The search starts at the parent, so the combo box itself is kept. Only the parts inside
		// it and its popup are skipped.
		for ( Component parent = component.getParent(); parent != null; parent = parent.getParent() ) {
			if ( parent instanceof JComboBox || parent instanceof ComboPopup ) {
				return true;
			}
		}
		return false;
	}
}
