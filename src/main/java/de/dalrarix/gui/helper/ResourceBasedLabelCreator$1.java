package de.dalrarix.gui.helper;

import javax.swing.JTextField;

/**
 * Text field factory producing plain JTextField instances.
 */
final class ResourceBasedLabelCreator$1 implements ResourceBasedLabelCreator$TextFieldFactory<JTextField> {

}
