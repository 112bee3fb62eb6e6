/*
 * Builds the content pane of an error dialog for an action whose target could not be found.
 * getPanel lays out an error icon, the exception message as HTML, a screenshot area and a row with
 * an OK button in a JGoodies form. The OK button only hides the dialog passed to the constructor.
 * Each call creates new components.
 */
package de.dalrarix.gui.helper;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.FormBuilder;
import com.jgoodies.forms.factories.Paddings;
import com.jgoodies.jsdl.component.JGComponentFactory;

import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.util.SwingUtils;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.image.Screenshot;

import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The content of the dialog for an action whose target was not found: the message and, if there is one, the
 * screenshot of the first window the action was looked for in.
 */
public class TargetNotFoundErrorPanelCreator {

	private static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();

	private final JDialog dialog;
	private final TargetNotFoundException exception;

	public TargetNotFoundErrorPanelCreator( final JDialog dialog, final TargetNotFoundException exception ) {
		this.dialog = dialog;
		this.exception = exception;
	}

	public Container getPanel() {
		final JGComponentFactory componentFactory = JGComponentFactory.getCurrent();
		final JButton okButton = componentFactory.createButton( resourceMap.getString( "ErrorDialog.ok" ) );
		okButton.addActionListener( event -> dialog.setVisible( false ) );

		final Screenshot[] screenshots = exception.getWindowsScreenshots();
		// A null screenshot array, an empty one or a null first entry falls back to an empty
		// panel, so the grid cell is always filled; only the first screenshot is shown.
		final JPanel screenshot = screenshots != null && screenshots.length > 0 && screenshots[0] != null
				? new ImagePanel( screenshots[0] ).getPanel() : new JPanel();

		// Row 3 grows with the dialog and gives the screenshot at least 120dlu. String.valueOf
		// turns a null message into the text null instead of failing.
		return FormBuilder.create().columns( "p, 3dlu, fill:220dlu:grow" ).rows( "p, 3dlu, fill:120dlu:grow, 3dlu, p" )
				.padding( Paddings.DIALOG ) //
				.add( new JLabel( UIManager.getIcon( "OptionPane.errorIcon" ) ) ).xy( 1, 1 ) //
				.add( componentFactory.createLabel( SwingUtils.toHtml( String.valueOf( exception.getMessage() ) ) ) ).xy( 3, 1 ) //
				.add( screenshot ).xy( 3, 3 ) //
				.add( ButtonBarBuilder.create().addGlue().addButton( okButton ).build() ).xyw( 1, 5, 3 ) //
				.build();
	}
}
