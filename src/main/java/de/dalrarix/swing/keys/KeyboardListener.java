/*
 * Watches AWT key events and records keyboard shortcuts as KeyStrokeAction entries in the
 * EventRecorder. eventDispatched keeps only key presses that combine Ctrl or Meta with a
 * non-modifier key. The recorded action takes its element from the environment's active window and
 * its screenshots from the environment.
 */
package de.dalrarix.swing.keys;

import de.dalrarix.swing.EventRecorder;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.components.RootContainer;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.image.Screenshot;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyboardListener implements AWTEventListener {

	private static final Logger logger = LoggerFactory.getLogger( KeyboardListener.class );

	private final EventRecorder eventRecorder;
	private final SwingEnvironment environment;

	public KeyboardListener( final EventRecorder eventRecorder, final SwingEnvironment environment ) {
		this.eventRecorder = eventRecorder;
		this.environment = environment;
	}

	@Override
	public void eventDispatched( final AWTEvent event ) {
		if ( !( event instanceof KeyEvent ) ) {
			return;
		}
		final KeyEvent keyEvent = (KeyEvent) event;
		final KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent( keyEvent );
		if ( isShortcutKey( keyStroke ) ) {
			eventRecorder.addAction( createKeyStrokeAction( keyStroke ), keyEvent );
		}
	}

	private boolean isShortcutKey( final KeyStroke keyStroke ) {
		int keyCode = keyStroke.getKeyCode();
		return !keyStroke.isOnKeyRelease() && //
				keyCode != KeyEvent.VK_UNDEFINED && //
				isShortcutCombination( keyStroke.getModifiers() ) && //
				!isOnlyModifierPressed( keyCode );
	}

	private boolean isShortcutCombination( final int modifiers ) {
		// One of CTRL and META is needed
		return ( modifiers & InputEvent.CTRL_DOWN_MASK ) == InputEvent.CTRL_DOWN_MASK
				|| ( modifiers & InputEvent.META_DOWN_MASK ) == InputEvent.META_DOWN_MASK;
	}

	/**
	 * A stroke whose key is itself a modifier, such as pressing Ctrl alone, does not count as a
	 * shortcut even though its mask includes Ctrl.
	 */
	private boolean isOnlyModifierPressed( final int keyCode ) {
		return keyCode == KeyEvent.VK_CONTROL || //
				keyCode == KeyEvent.VK_SHIFT || //
				keyCode == KeyEvent.VK_META || //
				keyCode == KeyEvent.VK_ALT || //
				keyCode == KeyEvent.VK_ALT_GRAPH;
	}

	private Action createKeyStrokeAction( final KeyStroke keyStroke ) {
		final RootContainer activeWindow = environment.getActiveWindow();
		// The recorded action needs the window's element and screenshots, so without an active
		// window nothing is recorded.
		if ( activeWindow == null ) {
			logger.warn( "No active window for KeyStroke {}, not recording it.", keyStroke );
			return null;
		}
		logger.info( "Create KeyStrokeAction for special key {}.", keyStroke );
		final Element element = activeWindow.getElement();
		final Screenshot[] screenshots = environment.getWindowsScreenshots();
		return new KeyStrokeAction( element, screenshots, keyStroke );
	}

}
