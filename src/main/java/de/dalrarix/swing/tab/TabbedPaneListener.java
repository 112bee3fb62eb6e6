/*
 * Turns mouse presses on a tabbed pane into recorded tab-click actions. It registers itself as a
 * mouse listener on the pane. On each press it refreshes the environment's windows, finds the
 * pane's peer and maps the press position to a tab index. It then passes the matching Tab's click
 * action to the event recorder.
 */
package de.dalrarix.swing.tab;

import de.dalrarix.swing.AbstractListener;
import de.dalrarix.swing.EventRecorder;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.ui.actions.Action;

import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TabbedPaneListener extends AbstractListener {

	private static final Logger logger = LoggerFactory.getLogger( TabbedPaneListener.class );

	private final EventRecorder eventRecorder;
	private final SwingEnvironment environment;

	public TabbedPaneListener( final EventRecorder eventRecorder, final SwingEnvironment environment ) {
		this.eventRecorder = eventRecorder;
		this.environment = environment;
	}

	@Override
	public void addListenerTo( final java.awt.Component component ) {
		// The cast throws ClassCastException for anything that is not a JTabbedPane.
		final JTabbedPane tabbedPane = (JTabbedPane) component;
		tabbedPane.addMouseListener( this );
	}

	@Override
	public void removeListenerFrom( final java.awt.Component component ) {
		component.removeMouseListener( this );
	}

	@Override
	public void mousePressed( final MouseEvent e ) {
		eventRecorder.addAction( createClickTabAction( e ), e );
	}

	private Action createClickTabAction( final MouseEvent event ) {
		final JTabbedPane tabbedPane = (JTabbedPane) event.getSource();
		// Reloading happens before the peer lookup, so the lookup runs on refreshed peers.
		environment.reloadWindows();
		final TabbedPane tabbedPanePeer = (TabbedPane) environment.getComponentPeerFor( tabbedPane );
		// tabForCoordinate works in the pane's own coordinates, which is what MouseEvent.getX and
		// getY deliver for a listener on the pane.
		final int tabIdx = tabbedPane.getUI().tabForCoordinate( tabbedPane, event.getX(), event.getY() );
		// A press outside any tab yields index -1; in that case, and when no pane peer or Tab peer
		// exists, null is passed to the recorder.
		if ( tabIdx == -1 || tabbedPanePeer == null || tabbedPanePeer.getTab( tabIdx ) == null ) {
			logger.info( "Ignoring click on empty tab pane (with tab index -1)." );
			return null;
		}

		final Tab tabPeer = tabbedPanePeer.getTab( tabIdx );
		return tabPeer.getClickTabAction();
	}

}
