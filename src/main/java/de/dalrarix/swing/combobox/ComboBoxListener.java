/*
 * Records a SelectAction on a JComboBox whenever an item becomes selected, naming the item by
 * String.valueOf of the selected object. Like the button listener, it reloads the environment's
 * windows, looks up the combo box's peer and drops the event if there is none. Attaching removes
 * before adding, so each box carries this listener at most once.
 */
package de.dalrarix.swing.combobox;

import de.dalrarix.swing.AbstractListener;
import de.dalrarix.swing.EventRecorder;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.ui.actions.SelectAction;
import de.dalrarix.ui.components.Component;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records the entry a user selects in a combo box by its visible text.
 */
public class ComboBoxListener extends AbstractListener implements ItemListener {

	private static final Logger logger = LoggerFactory.getLogger( ComboBoxListener.class );

	private final EventRecorder eventRecorder;
	private final SwingEnvironment environment;

	public ComboBoxListener( final EventRecorder eventRecorder, final SwingEnvironment environment ) {
		this.eventRecorder = eventRecorder;
		this.environment = environment;
	}

	@Override
	public void itemStateChanged( final ItemEvent event ) {
		// A change of selection fires a DESELECTED event for the old item and a SELECTED event for
		// the new one. Only the SELECTED one passes, so each change yields one action. Because of
		// the short-circuit, isHandledElsewhere is asked only for SELECTED events.
		if ( event.getStateChange() != ItemEvent.SELECTED || environment.isHandledElsewhere( event, null ) ) {
			return;
		}
		environment.reloadWindows();
		final Component<java.awt.Component> peer =
				environment.getComponentPeerFor( (java.awt.Component) event.getSource() );
		if ( peer == null ) {
			logger.info( "No peer found for combo box {}, ignoring event.", event.getSource() );
			return;
		}
		// String.valueOf turns a null item into the text "null" rather than failing.
		eventRecorder.addAction( new SelectAction( peer.getElement(), String.valueOf( event.getItem() ) ), event );
	}

	@Override
	public void addListenerTo( final java.awt.Component component ) {
		((JComboBox<?>) component).removeItemListener( this );
		((JComboBox<?>) component).addItemListener( this );
	}

	@Override
	public void removeListenerFrom( final java.awt.Component component ) {
		((JComboBox<?>) component).removeItemListener( this );
	}
}
