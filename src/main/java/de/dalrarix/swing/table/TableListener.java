/*
 * Records mouse clicks on a JTable as table click actions and attaches a drag and drop listener to
 * the same component. A press resolves the table's peer, finds the row and column under the
 * pointer and creates the action. It then registers this listener as an action creator with the
 * event recorder. Later press and click events are folded into that action through
 * applyMouseEvent, and events handled by another listener are skipped.
 */
package de.dalrarix.swing.table;

import de.dalrarix.swing.AbstractActionCreatingListener;
import de.dalrarix.swing.EventRecorder;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.swing.dnd.DragDropListener;
import de.dalrarix.ui.actions.KeyModifier;
import de.dalrarix.ui.actions.MouseClickMode;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener for {@link JTable} including its drag &amp; drop capabilities.
 */
public class TableListener extends AbstractActionCreatingListener {

	private static final Logger logger = LoggerFactory.getLogger( TableListener.class );

	/**
	 * Added to and removed from each component together with this listener, so drag and drop is
	 * recorded alongside clicks.
	 */
	private final DragDropListener dndListener;

	public TableListener( final EventRecorder eventRecorder, final SwingEnvironment environment ) {
		super( eventRecorder, environment );
		dndListener = new DragDropListener( eventRecorder, environment );
	}

	@Override
	public void mouseClicked( final MouseEvent eventObject ) {
		// The event is stored before the early returns, so it is kept even when the event is then
		// ignored.
		this.eventObject = eventObject;

		// Ignore this click if it will be handled by another listener.
		if ( environment.isHandledElsewhere( eventObject, null ) ) {
			return;
		}

		final JTable table = (JTable) eventObject.getSource();
		final Table peer = (Table) environment.getComponentPeerFor( table );
		if ( peer == null ) {
			// No peer for this table, so the event is ignored
			return;
		}

		// A click only updates an action that a press already created and never creates one
		// itself.
		if ( clickAction != null ) {
			clickAction = clickAction.applyMouseEvent( eventObject );
		}
	}

	@Override
	public void mousePressed( final MouseEvent eventObject ) {
		this.eventObject = eventObject;

		// Ignore this click if it will be handled by another listener.
		if ( environment.isHandledElsewhere( eventObject, null ) ) {
			return;
		}

		final JTable table = (JTable) eventObject.getSource();
		// The reload comes before the peer lookup, so the lookup runs against the reloaded
		// windows.
		environment.reloadWindows();
		final Table peer = (Table) environment.getComponentPeerFor( table );
		if ( peer == null ) {
			logger.info( "No peer found for table {}, ignoring event!", table );
			return;
		}

		// rowAtPoint and columnAtPoint return -1 outside the table's rows or columns, and such
		// values are passed to getTableClickAction unchanged.
		final int row = table.rowAtPoint( eventObject.getPoint() );
		final int column = table.columnAtPoint( eventObject.getPoint() );

		if ( clickAction != null ) {
			clickAction = clickAction.applyMouseEvent( eventObject );
			return;
		} else {
			final KeyModifier activeModifier = new KeyModifier( eventObject.getModifiers() );
			clickAction = (TableClickAction) peer.getTableClickAction( row, column,
					MouseClickMode.fromMouseEvent( eventObject ), activeModifier );

			// Registration happens only when a new action is created, not on follow-up presses
			// that update an existing one.
			eventRecorder.addActionCreator( this, 500 );
		}
	}

	@Override
	public void addListenerTo( final Component component ) {
		dndListener.addListenerTo( component );
		// Removing before adding keeps the listener registered once, even when addListenerTo is
		// called repeatedly on the same component.
		component.removeMouseListener( this );
		component.addMouseListener( this );
	}

	@Override
	public void removeListenerFrom( final Component component ) {
		dndListener.removeListenerFrom( component );
		component.removeMouseListener( this );
	}
}
