/*
 * Tells callers to ignore glass panes and tooltips. A glass pane is detected by its class name or
 * its component name, and a tooltip by being a JToolTip. Each ignored component is logged at debug
 * level.
 */
package de.dalrarix.swing;

import de.dalrarix.ui.components.ComponentFilter;

import javax.swing.JToolTip;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwingComponentFilter implements ComponentFilter<java.awt.Component> {

	private final static Logger logger = LoggerFactory.getLogger( SwingComponentFilter.class );

	@Override
	public boolean isComponentIgnored( final java.awt.Component c ) {
		if ( isGlassPane( c ) ) {
			logger.debug( "Component is ignored because it is the glass pane: {}.", c );
			return true;
		}
		if ( isToolTip( c ) ) {
			logger.debug( "Component is ignored because it is the tooltip: {}.", c );
			return true;
		}
		return false;
	}

	private boolean isGlassPane( final java.awt.Component c ) {
		// The fully qualified name is searched, so a package or enclosing class containing
		// "GlassPane" also matches. The component-name check is case-sensitive and skips null
		// names.
		if ( c.getClass().getName().contains( "GlassPane" ) ) {
			return true;
		}
		final String name = c.getName();
		if ( name != null && name.contains( "glassPane" ) ) {
			return true;
		}
		return false;
	}

	private boolean isToolTip( final java.awt.Component c ) {
		return c instanceof JToolTip;
	}

}
