/*
 * Records and replays one selection on a file chooser, keeping the chosen file's path, or null for
 * a cancel, as a string parameter. On replay the target must be a FileChooser. Then, on the Swing
 * event thread, the action either cancels the chooser, or resolves the path against the workspace,
 * selects that file and approves it.
 */
package de.dalrarix.swing.filechooser;

import de.dalrarix.ui.actions.ActionParameter;
import de.dalrarix.ui.actions.ParameterizedAction;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.StringAttribute;
import de.dalrarix.ui.image.Screenshot;
import de.dalrarix.util.GetRelativeFilePath;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileChooserAction extends ParameterizedAction {

	final static Logger logger = LoggerFactory.getLogger( FileChooserAction.class );

	private static final long serialVersionUID = 1L;

	/**
	 * Parameter key under which the path is stored, and under which replay and getSelectedFilePath
	 * read it back.
	 */
	private static final String SELECTED_FILE_PATH_PARAM = "selectedFilePath";

	public FileChooserAction( final ParameterizedAction old ) {
		super( old );
	}

	public FileChooserAction( final Element element, final Screenshot[] images, final File selectedFile ) {
		// A null file stays null, so the action replays as a cancel; otherwise the path is stored
		// relative to the workspace.
		this( element, images, selectedFile != null ? GetRelativeFilePath.relativeToWorkspace( selectedFile ) : null );
	}

	public FileChooserAction( final Element element, final Screenshot[] images, final String selectedFilePath ) {
		super( element, images, FileChooserAction.class, "Select file [" + selectedFilePath + "] on file chooser " + element,
				new ActionParameter( SELECTED_FILE_PATH_PARAM, selectedFilePath, StringAttribute.parameterTypeString ) );
	}

	@Override
	public void execute( final Component<?> component ) throws TargetNotFoundException {
		if ( component instanceof FileChooser ) {
			execute( (FileChooser) component );
		} else {
			throwTargetNotFoundForExecution( component );
		}
	}

	private void execute( final FileChooser fileChooser ) {
		// Work is queued with invokeLater, so execute returns before the selection happens, and
		// any failure inside is only logged, never thrown to the caller.
		SwingUtilities.invokeLater( new Runnable() {

			@Override
			public void run() {
				final JFileChooser fc = (JFileChooser) fileChooser.getComponent();
				final String selectedFilePath = (String) getParameterValue( SELECTED_FILE_PATH_PARAM );
				if ( selectedFilePath == null ) {
					// cancel selection
					logger.debug( "Cancelling file chooser selection." );
					fc.cancelSelection();
					return;
				}
				try {
					final File selectedFile = GetRelativeFilePath.resolveWorkspaceFile( selectedFilePath );
					// set value
					logger.debug( "Selecting file '{}' on file chooser {}.", selectedFilePath, fc );
					// The file is set before approveSelection so that the approved chooser reports
					// it as its selection.
					fc.setSelectedFile( selectedFile );
					fc.approveSelection();
				} catch ( final Exception e ) {
					logger.error( "Exception selecting file '{}' in {}.", selectedFilePath, fileChooser, e );
				}
			}
		} );
	}

	/**
	 * @return Path of the selected file as {@link String}
	 */
	public String getSelectedFilePath() {
		return (String) getParameterValue( SELECTED_FILE_PATH_PARAM );
	}

}
