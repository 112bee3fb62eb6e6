// Stand-in for JGoodies' commercial StyledPaneBuilder (not served): a plain modal JDialog, from this project's callers.
package com.jgoodies.jsdl.core.pane;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.factories.Paddings;
import com.jgoodies.jsdl.core.AspectRatio;
import com.jgoodies.jsdl.core.PreferredWidth;
import com.jgoodies.jsdl.core.util.JSDLUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class StyledPaneBuilder {

	private PreferredWidth preferredWidth = PreferredWidth.LARGE;
	private AspectRatio aspectRatio = AspectRatio.NARROW;
	private JComponent header;
	private JComponent content;
	private Object[] commitCommands = {};
	private Object cancelCommand;
	private String title;
	private boolean modal;
	private EventObject owner;

	private StyledPaneBuilder() {}

	public static StyledPaneBuilder create() {
		return new StyledPaneBuilder();
	}

	public StyledPaneBuilder preferredWidth( final PreferredWidth width ) {
		preferredWidth = width;
		return this;
	}

	public StyledPaneBuilder aspectRatio( final AspectRatio ratio ) {
		aspectRatio = ratio;
		return this;
	}

	public StyledPaneBuilder header( final JComponent header ) {
		this.header = header;
		return this;
	}

	/**
	 * The buttons of the button bar; each closes the dialog through JSDLUtils.setCommitValueFor.
	 */
	public StyledPaneBuilder commitCommands( final Object... commands ) {
		commitCommands = commands;
		return this;
	}

	/**
	 * The command that counts as not proceeding; closing the window counts so too.
	 */
	public StyledPaneBuilder cancelCommand( final Object command ) {
		cancelCommand = command;
		return this;
	}

	public StyledPaneBuilder title( final String title ) {
		this.title = title;
		return this;
	}

	public StyledPaneBuilder modal( final boolean modal ) {
		this.modal = modal;
		return this;
	}

	public StyledPaneBuilder content( final JComponent content ) {
		this.content = content;
		return this;
	}

	/**
	 * The event whose source's window owns the dialog.
	 */
	public StyledPaneBuilder owner( final EventObject event ) {
		owner = event;
		return this;
	}

	/**
	 * Shows the dialog and, if modal, blocks; true if it was closed with a commit command other than the cancel command.
	 */
	public boolean showDialogReturnProceed() {
		final Component source = owner != null && owner.getSource() instanceof Component ? (Component) owner.getSource()
				: JOptionPane.getRootFrame();
		final JDialog dialog = new JDialog( SwingUtilities.getWindowAncestor( source ), title );
		dialog.setModal( modal );
		dialog.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
		if ( header != null ) {
			dialog.add( header, BorderLayout.NORTH );
		}
		if ( content != null ) {
			dialog.add( content, BorderLayout.CENTER );
		}
		final ButtonBarBuilder buttons = ButtonBarBuilder.create().addGlue().padding( Paddings.DIALOG );
		for ( final Object command : commitCommands ) {
			buttons.addButton( (JComponent) command ).addRelatedGap();
		}
		dialog.add( buttons.build(), BorderLayout.SOUTH );
		dialog.pack();
		final int width = Math.max( dialog.getWidth(), preferredWidth.getPixels() );
		dialog.setSize( new Dimension( width, Math.max( dialog.getHeight(), aspectRatio.heightFor( width ) ) ) );
		dialog.setLocationRelativeTo( source );
		dialog.setVisible( true );
		final Object value = dialog.getRootPane().getClientProperty( JSDLUtils.COMMIT_VALUE );
		return value != null && value != cancelCommand;
	}
}
