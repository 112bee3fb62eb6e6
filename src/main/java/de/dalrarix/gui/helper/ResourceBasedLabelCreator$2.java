package de.dalrarix.gui.helper;

import javax.swing.JFormattedTextField;

/**
 * Text field factory that holds a formatter for formatted text fields.
 */
final class ResourceBasedLabelCreator$2 implements ResourceBasedLabelCreator$TextFieldFactory<JFormattedTextField> {

	final JFormattedTextField.AbstractFormatter formatter;

	ResourceBasedLabelCreator$2(final JFormattedTextField.AbstractFormatter formatter) {
		this.formatter = formatter;
	}
}
