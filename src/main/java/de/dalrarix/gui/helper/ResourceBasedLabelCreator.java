/*
 * Creates a formatted text field that takes its tooltip from resources. When a "<prefix>.hint"
 * resource exists, the field shows a grey hint label only while its document is empty.
 * HintListener keeps the label in step with every document change.
 */
package de.dalrarix.gui.helper;

import de.dalrarix.gui.ReTestResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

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
		// Without a hint resource the field gets no label and no listener.
		if ( hint != null ) {
			final JLabel hintLabel = new JLabel( hint );
			hintLabel.setForeground( Color.GRAY );
			// The starting visibility is set here because the listener reacts only to later
			// changes.
			hintLabel.setVisible( field.getDocument().getLength() <= 0 );
			field.add( hintLabel, BorderLayout.CENTER );
			field.getDocument().addDocumentListener( new HintListener( hintLabel ) );
		}
		return field;
	}
	
	interface TextFieldFactory<T extends JTextField> {}
	
	static final class PlainTextFieldFactory implements TextFieldFactory<JTextField> {

	}
	
	static final class FormattedTextFieldFactory implements TextFieldFactory<JFormattedTextField> {

		final JFormattedTextField.AbstractFormatter formatter;

		FormattedTextFieldFactory(final JFormattedTextField.AbstractFormatter formatter) {
			this.formatter = formatter;
		}
	}
	
	static class HintListener implements DocumentListener {

		private final JLabel label;

		HintListener(final JLabel label) {
			this.label = label;
		}

		@Override
		public void insertUpdate(final DocumentEvent e) {
			// The label is visible only at length 0. The same test runs for inserts, removals and
			// attribute changes, so the label cannot get out of step with the text.
			label.setVisible(e.getDocument().getLength() <= 0);
		}

		@Override
		public void removeUpdate(final DocumentEvent e) {
			label.setVisible(e.getDocument().getLength() <= 0);
		}

		@Override
		public void changedUpdate(final DocumentEvent e) {
			label.setVisible(e.getDocument().getLength() <= 0);
		}
	}
	
}
