package de.dalrarix.gui.bind;

import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class ButtonKeyBinding {

	/**
	 * This method binds a button to a key press event in the button's window.
	 *
	 * @param button
	 *            the button to be bound
	 * @param keyCode
	 *            key code, see {@link java.awt.event.KeyEvent} for getters
	 * @param keyName
	 *            the action name under which the button's action is bound
	 */
	
	public static void bindKeyCode( final JButton button, final int keyCode, final String keyName ) {
		// Modifier 0 means the key is bound without Shift, Ctrl or Alt.
		bindKeyStroke( button, KeyStroke.getKeyStroke( keyCode, 0 ), keyName );
	}

	/**
	 * This method binds a button to a key press event in the button's window.
	 *
	 * @param button
	 *            the button to be bound
	 * @param ks
	 *            KeyStroke the key to be pressed
	 * @param keyName
	 *            the action name under which the button's action is bound
	 */
	public static void bindKeyStroke( final JButton button, final KeyStroke ks, final String keyName ) {
		// The key triggers the button whenever its window has focus, not only when the button has
		// focus.
		final InputMap inputMap = button.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW );
		inputMap.put( ks, keyName );
		// Binds the button's current Action. An Action set later is not picked up.
		button.getActionMap().put( keyName, button.getAction() );
	}

}
