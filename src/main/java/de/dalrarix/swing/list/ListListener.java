/*
 * Records a SelectAction on a JList, naming the entry by String.valueOf of its selected value.
 * Only settled, non-empty selections are recorded. As in the other listeners, the windows are
 * reloaded and the list's peer is looked up first, and a missing peer is logged and ignored.
 * Attaching removes before adding, so the list holds this listener once.
 */
package de.dalrarix.swing.list;

import de.dalrarix.swing.AbstractListener;
import de.dalrarix.swing.EventRecorder;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.ui.actions.SelectAction;
import de.dalrarix.ui.components.Component;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records the entry a user selects in a list by its visible text, once the selection is settled.
 */
public class ListListener extends AbstractListener implements ListSelectionListener {

	private static final Logger logger = LoggerFactory.getLogger( ListListener.class );

	private final EventRecorder eventRecorder;
	private final SwingEnvironment environment;

	public ListListener( final EventRecorder eventRecorder, final SwingEnvironment environment ) {
		this.eventRecorder = eventRecorder;
		this.environment = environment;
	}

	@Override
	public void valueChanged( final ListSelectionEvent event ) {
		final JList<?> list = (JList<?>) event.getSource();
		// While the user drags over a list, selection events arrive with valueIsAdjusting true;
		// only the final one passes. A cleared selection gives a null value and no action.
		// getSelectedValue returns the value at the lowest selected index, so a multiple selection
		// records only that entry.
		if ( event.getValueIsAdjusting() || list.getSelectedValue() == null || environment.isHandledElsewhere( event, null ) ) {
			return;
		}
		environment.reloadWindows();
		final Component<java.awt.Component> peer = environment.getComponentPeerFor( list );
		if ( peer == null ) {
			logger.info( "No peer found for list {}, ignoring event.", list );
			return;
		}
		eventRecorder.addAction( new SelectAction( peer.getElement(), String.valueOf( list.getSelectedValue() ) ),
				event );
	}

	/**
	 * Remove then add, so repeated calls never register this listener twice.
	 */
	@Override
	public void addListenerTo( final java.awt.Component component ) {
		((JList<?>) component).removeListSelectionListener( this );
		((JList<?>) component).addListSelectionListener( this );
	}

	@Override
	public void removeListenerFrom( final java.awt.Component component ) {
		((JList<?>) component).removeListSelectionListener( this );
	}
}
