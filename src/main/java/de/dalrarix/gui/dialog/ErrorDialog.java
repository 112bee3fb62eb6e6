/*
 * Shows a modal error message whose title and text are looked up as resource keys, with extra
 * arguments filled into the text, parented on JOptionPane's root frame.
 */
package de.dalrarix.gui.dialog;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.application.internal.Exceptions.ResourceFormatException;

import de.dalrarix.gui.ReTestResourceManager;

import javax.swing.JOptionPane;

public class ErrorDialog {

	public static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();

	public static void showError( final String titleId, final String messageId, final String... args ) {
		final String message = formatMessage( messageId, args );

		JOptionPane.showMessageDialog( JOptionPane.getRootFrame(), message, //
				resourceMap.getString( titleId ), JOptionPane.ERROR_MESSAGE );
	}

	/**
	 * Tries the resource map's own formatting first. If it rejects the pattern, the raw string
	 * goes through String.format, and if that rejects the arguments too, the key itself is
	 * returned rather than an exception.
	 */
	protected static String formatMessage( final String messageId, final String... args ) {
		try {
			return resourceMap.getString( messageId, (Object[]) args );
		} catch ( final ResourceFormatException e ) {
			try {
				return String.format( resourceMap.getString( messageId ), args );
			} catch ( final IllegalArgumentException e2 ) {
				return messageId; // Fall back to the message id
			}
		}
	}

}
