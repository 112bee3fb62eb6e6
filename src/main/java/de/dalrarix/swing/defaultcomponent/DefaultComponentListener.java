/*
 * Records a ClickAction for a mouse click on a component of no special kind. It first reloads the
 * environment's windows and looks up the component's peer. A click on a component that has no peer
 * is dropped silently, without logging.
 */
package de.dalrarix.swing.defaultcomponent;

import de.dalrarix.swing.AbstractListener;
import de.dalrarix.swing.EventRecorder;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.ui.actions.ClickAction;
import de.dalrarix.ui.components.Component;

import java.awt.event.MouseEvent;

/**
 * Records clicks on a component of no special kind, when the SUT itself listens for clicks on it.
 */
public class DefaultComponentListener extends AbstractListener {

	private final EventRecorder eventRecorder;
	private final SwingEnvironment environment;

	public DefaultComponentListener( final EventRecorder eventRecorder, final SwingEnvironment environment ) {
		this.eventRecorder = eventRecorder;
		this.environment = environment;
	}

	@Override
	public void mouseClicked( final MouseEvent event ) {
		final java.awt.Component component = event.getComponent();
		// Once attached, this listener is itself one of the component's mouse listeners. So a
		// count below two means nothing else listens and the click is skipped. For example, a
		// count of 1 (this listener only) is skipped, and a count of 2 is recorded.
		if ( component.getMouseListeners().length < 2 || environment.isHandledElsewhere( event, null ) ) {
			return;
		}
		environment.reloadWindows();
		final Component<java.awt.Component> peer = environment.getComponentPeerFor( component );
		if ( peer != null ) {
			eventRecorder.addAction( new ClickAction( peer.getElement() ), event );
		}
	}

	@Override
	public void addListenerTo( final java.awt.Component component ) {
		// Remove before add so the component holds this listener only once.
		component.removeMouseListener( this );
		component.addMouseListener( this );
	}

	@Override
	public void removeListenerFrom( final java.awt.Component component ) {
		component.removeMouseListener( this );
	}
}
