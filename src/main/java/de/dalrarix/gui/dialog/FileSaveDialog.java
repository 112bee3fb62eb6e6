/*
 * Wraps one JFileChooser in a fluent builder: create() makes a fresh dialog, each with... method
 * configures the chooser and returns the same instance for chaining, and show() opens the save
 * dialog over the option pane's root frame.
 */
package de.dalrarix.gui.dialog;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A save-file dialog over the root frame: show() gives the chosen file, or null if none was chosen.
 */
public class FileSaveDialog {

	private final JFileChooser chooser = new JFileChooser();

	private FileSaveDialog() {}

	public static FileSaveDialog create() {
		return new FileSaveDialog();
	}

	public FileSaveDialog withFilter( final FileNameExtensionFilter filter ) {
		chooser.setFileFilter( filter );
		return this;
	}

	public FileSaveDialog withDefaultFile( final File file ) {
		chooser.setSelectedFile( file );
		return this;
	}

	public FileSaveDialog withDirectory( final File directory ) {
		chooser.setCurrentDirectory( directory );
		return this;
	}

	public File show() {
		// Cancel, closing the dialog and an error all yield null, so callers must check the result
		// before using it.
		return chooser.showSaveDialog( JOptionPane.getRootFrame() ) == JFileChooser.APPROVE_OPTION
				? chooser.getSelectedFile() : null;
	}
}
