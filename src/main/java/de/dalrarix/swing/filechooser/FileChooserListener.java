package de.dalrarix.swing.filechooser;

import de.dalrarix.swing.AbstractListener;
import de.dalrarix.swing.EventRecorder;
import de.dalrarix.swing.InputFilterHandler;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.swing.UniquePathCreator;
import de.dalrarix.swing.window.Window;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.components.Component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EventObject;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records approve and cancel events of JFileChooser instances as FileChooserActions and filters
 * out the raw clicks inside the dialog.
 */
public class FileChooserListener extends AbstractListener implements InputFilterHandler.InputFilter, ActionListener {

	private final static Logger logger = LoggerFactory.getLogger( FileChooserListener.class );

	private final EventRecorder eventRecorder;
	private final SwingEnvironment environment;

	public FileChooserListener( final EventRecorder eventRecorder, final SwingEnvironment environment ) {
		this.eventRecorder = eventRecorder;
		this.environment = environment;
		// Registering in the constructor makes shouldIgnore active as soon as the listener exists.
		environment.registerInputHandler( this );
	}

	/**
	 * Ignores events from components inside a JFileChooser, except for
	 * FileChooserActions.
	 */
	@Override
	public boolean shouldIgnore( final EventObject event, final Action action ) {
		// FileChooserActions must always pass, otherwise the filter below would drop the very
		// action this listener records.
		if ( action instanceof FileChooserAction ) {
			return false;
		}
		// Events without an AWT component source cannot be located in a chooser, so they are kept.
		if ( event == null || !( event.getSource() instanceof java.awt.Component ) ) {
			return false;
		}
		final java.awt.Component eventSource = (java.awt.Component) event.getSource();
		return isInJFileChooser( eventSource );
	}

	@Override
	public void addListenerTo( final java.awt.Component component ) {
		// Only attached to JFileChooser components; any other component fails with a class cast.
		final JFileChooser jfc = (JFileChooser) component;
		jfc.addActionListener( this );
	}

	@Override
	public void removeListenerFrom( final java.awt.Component component ) {
		final JFileChooser jfc = (JFileChooser) component;
		jfc.removeActionListener( this );
	}

	@Override
	public void actionPerformed( final ActionEvent event ) {
		// A cancel is recorded with a null file, which replays as a cancel, whatever file is selected.
		final File selectedFile = JFileChooser.CANCEL_SELECTION.equals( event.getActionCommand() ) ? null
				: ( (JFileChooser) event.getSource() ).getSelectedFile();
		logger.debug( "Action performed on JFileChooser, selected file: {}.", selectedFile );

		final java.awt.Component source = (java.awt.Component) event.getSource();
		Component componentPeer = environment.getComponentPeerFor( source );
		// approveSelection and cancelSelection hide the chooser's dialog before they fire, so it is no longer among
		// the showing windows: the chooser is then looked up in its dialog, numbered among them as while it showed.
		final java.awt.Window dialog = SwingUtilities.getWindowAncestor( source );
		if ( componentPeer == null && dialog != null && !dialog.isShowing() ) {
			final UniquePathCreator<java.awt.Component> pathCreator = new UniquePathCreator<>();
			for ( final java.awt.Window window : java.awt.Window.getWindows() ) {
				if ( window == dialog ) {
					componentPeer = new Window( Path.path( null, pathCreator.getPathElement( window ) ), window,
							environment ).getPeerComponent( source );
				} else if ( environment.getSwingWindows().contains( window ) ) {
					pathCreator.getPathElement( window );
				}
			}
		}
		// Without a peer there is no element to address on replay, so the event is dropped rather
		// than recorded with no target.
		if ( componentPeer == null ) {
			logger.error( "No peer found for component {}. Not recording action!", source );
			return;
		}
		eventRecorder.addAction( new FileChooserAction( componentPeer.getElement(), environment.getWindowsScreenshots(), selectedFile ), event );
	}

	/**
	 * The component itself is not checked, only its ancestors, so the chooser's own events are not
	 * counted as inside it.
	 */
	public static boolean isInJFileChooser( java.awt.Component component ) {
		// If component is in JFileChooser, the parent chain will have a JFileChooser.
		java.awt.Component parentComp = component.getParent();
		while ( parentComp != null ) {
			if ( parentComp instanceof JFileChooser ) {
				return true;
			}
			parentComp = parentComp.getParent();
		}
		return false;
	}
}
