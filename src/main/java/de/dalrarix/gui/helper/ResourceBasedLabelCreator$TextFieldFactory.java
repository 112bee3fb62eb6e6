package de.dalrarix.gui.helper;

import javax.swing.JTextField;

/**
 * Marker type for factories of text fields of type T.
 */
interface ResourceBasedLabelCreator$TextFieldFactory<T extends JTextField> {}
