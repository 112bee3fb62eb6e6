package de.dalrarix.gui.helper;

import de.dalrarix.gui.ReTestResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

/**
 * Holds the shared resource helper used for label lookups.
 */
public class ResourceBasedLabelCreator {
	
	private static final ResourceHelper resources = ReTestResourceManager.getResourceHelper();
	
	/**
	 * A field with the tool tip "&lt;prefix&gt;.tooltip" that shows the hint "&lt;prefix&gt;.hint" while it is empty.
	 * Its layout is a BorderLayout, so callers may add components (e.g. at EAST).
	 */
	public static JFormattedTextField createFormattedTextField( final String keyPrefix,
			final JFormattedTextField.AbstractFormatter formatter ) {
		final JFormattedTextField field = new JFormattedTextField( formatter );
		field.setToolTipText( resources.getTextForKeyParts( keyPrefix, "tooltip" ) );
		field.setLayout( new BorderLayout() );
		final String hint = resources.getTextForKeyParts( keyPrefix, "hint" );
		if ( hint != null ) {
			final JLabel hintLabel = new JLabel( hint );
			hintLabel.setForeground( Color.GRAY );
			hintLabel.setVisible( field.getDocument().getLength() <= 0 );
			field.add( hintLabel, BorderLayout.CENTER );
			field.getDocument().addDocumentListener( new ResourceBasedLabelCreator$HintListener( hintLabel ) );
		}
		return field;
	}
	
}
