/*
 * Records user window closing as close actions in the shared action list. It attaches itself only
 * to JFrame and Dialog instances (JDialog being a Dialog), and detaches from the same kinds. Of
 * the window callbacks, only windowClosing does work. It skips events the environment reports as
 * handled elsewhere, then looks up the window's Window peer. It appends that peer's close action
 * together with the originating event.
 */
package de.dalrarix.swing.window;

import de.dalrarix.swing.AbstractListener;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.ui.actions.ActionList;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowListener extends AbstractListener implements java.awt.event.WindowListener {

	private static final Logger logger = LoggerFactory.getLogger( WindowListener.class );

	private final ActionList actionList;
	private final SwingEnvironment environment;

	public WindowListener( final ActionList actionList, final SwingEnvironment environment ) {
		this.actionList = actionList;
		this.environment = environment;
	}

	@Override
	public void addListenerTo( final Component component ) {
		// A plain java.awt.Frame that is not a JFrame gets no listener.
		if ( component instanceof JFrame ) {
			((JFrame) component).addWindowListener( this );
		}
		if ( component instanceof Dialog ) {
			((Dialog) component).addWindowListener( this );
		}
	}

	@Override
	public void removeListenerFrom( final Component component ) {
		if ( component instanceof JFrame ) {
			((JFrame) component).removeWindowListener( this );
		}
		if ( component instanceof Dialog ) {
			((Dialog) component).removeWindowListener( this );
		}
	}

	@Override
	public void windowActivated( final WindowEvent e ) {
	}

	@Override
	public void windowClosed( final WindowEvent e ) {
	}

	@Override
	public void windowClosing( final WindowEvent e ) {
		// Passing null as the second argument asks about the event alone.
		if ( environment.isHandledElsewhere( e, null ) ) {
			return;
		}
		// The cast assumes the environment maps every window to a Window peer; a missing peer is
		// logged and nothing is recorded.
		final Window componentPeer = (Window) environment.getComponentPeerFor( e.getWindow() );
		if ( componentPeer == null ) {
			logger.error( "No peer found for window {}. Not recording action!", e.getWindow() );
			return;
		}
		// The event is passed along with the action so the list can relate the recorded step to
		// it.
		actionList.addAction( componentPeer.getCloseAction(), e );
	}

	@Override
	public void windowDeactivated( final WindowEvent e ) {
	}

	@Override
	public void windowDeiconified( final WindowEvent e ) {
	}

	@Override
	public void windowIconified( final WindowEvent e ) {
	}

	@Override
	public void windowOpened( final WindowEvent e ) {
	}

}
