package de.dalrarix.gui;

import de.dalrarix.util.GetRelativeFilePath;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows files as paths relative to a root folder (a file outside it by its own path).
 */
public class FileListCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	private final File root;

	public FileListCellRenderer( final File root ) {
		this.root = root;
	}

	@Override
	public Component getListCellRendererComponent( final JList<?> list, final Object value, final int index,
			final boolean isSelected, final boolean cellHasFocus ) {
		// Only File values are rewritten. Anything else, null included, goes to the default
		// renderer unchanged.
		final Object text = value instanceof File ? GetRelativeFilePath.relativePathOrPath( root, (File) value ) : value;
		return super.getListCellRendererComponent( list, text, index, isSelected, cellHasFocus );
	}
}
