/*
 * Turns each ActionEvent fired by a button into a ClickAction on the button's peer element and
 * hands it to the event recorder. The windows of the environment are reloaded before the peer
 * lookup, so a button that appeared since the last reload can still be found. Events that the
 * environment reports as handled elsewhere, and buttons without a peer, produce no action.
 */
package de.dalrarix.swing.button;

import de.dalrarix.swing.AbstractListener;
import de.dalrarix.swing.EventRecorder;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.ui.actions.ClickAction;
import de.dalrarix.ui.components.Component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records each press of a button as a click on it.
 */
public class ButtonListener extends AbstractListener implements ActionListener {

	private static final Logger logger = LoggerFactory.getLogger( ButtonListener.class );

	private final EventRecorder eventRecorder;
	private final SwingEnvironment environment;

	public ButtonListener( final EventRecorder eventRecorder, final SwingEnvironment environment ) {
		this.eventRecorder = eventRecorder;
		this.environment = environment;
	}

	@Override
	public void actionPerformed( final ActionEvent event ) {
		// This check comes before the reload and the lookup, so a skipped event costs neither.
		if ( environment.isHandledElsewhere( event, null ) ) {
			return;
		}
		environment.reloadWindows();
		final Component<java.awt.Component> peer =
				environment.getComponentPeerFor( (java.awt.Component) event.getSource() );
		if ( peer == null ) {
			logger.info( "No peer found for button {}, ignoring event.", event.getSource() );
			return;
		}
		// The action goes to the recorder together with the event it came from.
		eventRecorder.addAction( new ClickAction( peer.getElement() ), event );
	}

	/**
	 * Removing first means repeated calls on the same button leave exactly one registration of
	 * this listener, so one press is never recorded twice.
	 */
	@Override
	public void addListenerTo( final java.awt.Component component ) {
		((AbstractButton) component).removeActionListener( this );
		((AbstractButton) component).addActionListener( this );
	}

	@Override
	public void removeListenerFrom( final java.awt.Component component ) {
		((AbstractButton) component).removeActionListener( this );
	}
}
