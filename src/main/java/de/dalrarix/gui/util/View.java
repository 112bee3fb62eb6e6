/*
 * Functional interface for anything that builds a component on demand; ofText gives a view that
 * shows a fixed text.
 */
package de.dalrarix.gui.util;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Builds a component to show.
 */
@FunctionalInterface
public interface View {

	JComponent createView();

	/**
	 * Every createView call returns a new label.
	 */
	static View ofText( final String text ) {
		return () -> new JLabel( text );
	}
}
