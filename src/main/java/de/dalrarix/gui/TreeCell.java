/*
 * Supplies the label text and icon that TreeCellRenderer draws for a node.
 */
package de.dalrarix.gui;

import javax.swing.Icon;

public interface TreeCell {

	String getName();

	Icon getIcon();

}
