/*
 * Configures one JFileChooser through chained calls and shows it modally as an open dialog.
 */
package de.dalrarix.gui.dialog;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * An open-file dialog: showDialog() gives the chosen file, or null if none was chosen.
 */
public class FileLoadDialog {

	private final JFileChooser chooser = new JFileChooser();
	/**
	 * Null until withOwner is called; a null owner leaves the dialog without a parent frame.
	 */
	private Frame owner;

	private FileLoadDialog() {}

	public static FileLoadDialog create() {
		return new FileLoadDialog();
	}

	public FileLoadDialog withFilter( final String description, final String extension ) {
		// The extension is given without the leading dot and is matched case-insensitively.
		chooser.setFileFilter( new FileNameExtensionFilter( description, extension ) );
		return this;
	}

	public FileLoadDialog withDirectory( final File directory ) {
		chooser.setCurrentDirectory( directory );
		return this;
	}

	public FileLoadDialog withOwner( final Frame owner ) {
		this.owner = owner;
		return this;
	}

	public File showDialog() {
		// Cancel or an error both give null.
		return chooser.showOpenDialog( owner ) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}
}
