/*
 * Turns mouse clicks on attached components into recorded actions. It rebuilds the window peers,
 * finds the clicked component's peer and passes the subclass's action, with screenshots of all
 * windows, to the recorder along with the event. Clicks claimed by an input filter or without a
 * peer are dropped.
 */
package de.dalrarix.swing;

import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.image.Screenshot;

import java.awt.event.MouseEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records each mouse click on the component as the click action its peer makes.
 */
public abstract class AbstractClickListener extends AbstractListener {

	private static final Logger logger = LoggerFactory.getLogger( AbstractClickListener.class );

	protected final EventRecorder eventRecorder;
	protected final SwingEnvironment environment;

	public AbstractClickListener( final EventRecorder eventRecorder, final SwingEnvironment environment ) {
		this.eventRecorder = eventRecorder;
		this.environment = environment;
	}

	public abstract ClickAction createClickAction( MouseEvent event, Component<java.awt.Component> peer,
			Screenshot[] windowsScreenshots );

	@Override
	public void mouseClicked( final MouseEvent event ) {
		if ( environment.isHandledElsewhere( event, null ) ) {
			return;
		}
		// Reloading first lets a component that appeared since the last load be found.
		environment.reloadWindows();
		final Component<java.awt.Component> peer = environment.getComponentPeerFor( event.getComponent() );
		if ( peer == null ) {
			logger.info( "No peer found for {}, ignoring click.", event.getComponent() );
			return;
		}
		eventRecorder.addAction( createClickAction( event, peer, environment.getWindowsScreenshots() ), event );
	}

	@Override
	public void addListenerTo( final java.awt.Component component ) {
		// Removing first means a repeated attach never registers the listener twice, which would
		// record each click twice.
		component.removeMouseListener( this );
		component.addMouseListener( this );
	}

	@Override
	public void removeListenerFrom( final java.awt.Component component ) {
		component.removeMouseListener( this );
	}
}
