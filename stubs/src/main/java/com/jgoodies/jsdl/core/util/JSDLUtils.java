// Stand-in for JGoodies' commercial JSDLUtils (not served), written from this project's callers.
package com.jgoodies.jsdl.core.util;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public final class JSDLUtils {

	/**
	 * Client property of the dialog's root pane that holds the value it was closed with.
	 */
	public static final String COMMIT_VALUE = "JSDLUtils.commitValue";

	private JSDLUtils() {}

	/**
	 * Closes the dialog that holds the event's source, with the given value.
	 */
	public static void setCommitValueFor( final ActionEvent event, final Object value ) {
		final Window window = SwingUtilities.getWindowAncestor( (Component) event.getSource() );
		if ( window instanceof JDialog ) {
			( (JDialog) window ).getRootPane().putClientProperty( COMMIT_VALUE, value );
			window.dispose();
		}
	}
}
