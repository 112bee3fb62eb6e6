package de.dalrarix.swing.menu;

import de.dalrarix.swing.AbstractListener;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.ui.actions.ActionList;
import de.dalrarix.util.ReflectionUtilities;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Field;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records clicks on menu elements as click actions.
 *
 * The listener is inserted via reflection into the component's field named "mouseListener".
 */
public class MenuElementListener extends AbstractListener {

	/**
	 * Events on the recorded menu elements end up in the action list; JMenuBar clicks are never
	 * recorded.
	 */
	private static final Logger logger = LoggerFactory.getLogger( MenuElementListener.class );

	private final ActionList actionList;
	private final SwingEnvironment environment;
	private MouseEvent lastMouseEvent;

	public MenuElementListener( final ActionList actionList, final SwingEnvironment environment ) {
		this.actionList = actionList;
		this.environment = environment;
	}

	@Override
	public void addListenerTo( final Component component ) {
		try {
			final Field field = ReflectionUtilities.getField( component.getClass(), "mouseListener" );
			assert field != null;
			// Chains this listener with whatever listener the field already holds.
			// AWTEventMulticaster.add returns just this listener when the field was null.
			field.set( component, AWTEventMulticaster.add( this, (MouseListener) field.get( component ) ) );
		} catch ( final Exception e ) {
			// Any reflection failure, including a missing field, is rethrown unchecked.
			throw new RuntimeException( e );
		}
	}

	@Override
	public void removeListenerFrom( final Component component ) {
		component.removeMouseListener( this );
	}

	/**
	 * Also called from mouseReleased. Events with the same timestamp as the last handled event are filtered, so that a
	 * click is not recorded twice.
	 */
	@Override
	public void mouseClicked( final MouseEvent event ) {
		// A menu's click is its press (see mousePressed).
		if ( event.getSource() instanceof JMenu && event.getID() != MouseEvent.MOUSE_PRESSED ) {
			return;
		}
		// Sanity checks.
		if ( lastMouseEvent != null && event.getWhen() == lastMouseEvent.getWhen() ) {
			// With equal timestamps, a MOUSE_CLICKED that follows the already handled
			// press/release pair is dropped, so one click is not recorded twice.
			if ( event.getID() == MouseEvent.MOUSE_CLICKED && lastMouseEvent.getID() == MouseEvent.MOUSE_RELEASED ) {
				logger.info( "Ignoring MOUSE_CLICKED event, since we treated MOUSE_PRESSED and MOUSE_RELEASED already." );
				return;
			}
			if ( event.getID() == MouseEvent.MOUSE_PRESSED || lastMouseEvent.getID() == MouseEvent.MOUSE_CLICKED ) {
				logger.info( "Ignoring MOUSE_PRESSED event, since we treated MOUSE_CLICKED already." );
				return;
			}
		}
		// Updated before the JMenuBar check, so a click on the bar still takes part in duplicate
		// filtering.
		lastMouseEvent = event;

		// Generate ActionList entry.
		final Component component = (Component) event.getSource();
		if ( component instanceof JMenuBar ) {
			logger.warn( "Not recording click on JMenuBar." );
			return;
		}
		logger.info( "Click on component {}!", component );
		environment.reloadWindows();
		final de.dalrarix.ui.components.Component<Component> peer = environment.getComponentPeerFor( component );
		if ( !(peer instanceof MenuItem) ) {
			logger.error( "No menu item peer found for {}. Not recording action!", component );
			return;
		}
		actionList.addAction( ((MenuItem) peer).getClickAction(), event );
	}

	@Override
	public void mousePressed( final MouseEvent event ) {
		// A press on a menu opens its popup, whose mouse grabber consumes the release before any listener sees it,
		// and AWT posts no click when the grab comes first: so the press is the menu's click. Any other press is
		// only remembered; recording happens on release or click.
		if ( event.getSource() instanceof JMenu ) {
			mouseClicked( event );
		}
		lastMouseEvent = event;
	}

	@Override
	public void mouseReleased( final MouseEvent event ) {
		// A release on the same source as the last handled event counts as a click.
		if ( lastMouseEvent != null && event.getSource() == lastMouseEvent.getSource() ) {
			mouseClicked( event ); // Also a click event.
		}
	}

}
