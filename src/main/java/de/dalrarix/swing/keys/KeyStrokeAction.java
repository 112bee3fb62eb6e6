/*
 * Replays a recorded keyboard shortcut as a parameterized action that stores two integer
 * parameters, a modifier mask and a key code. The recording constructor reads both from a
 * KeyStroke and builds a readable description with getKeyModifiersText. execute targets the
 * current focus owner, or the given component when nothing has focus. It then queues synthetic key
 * events onto the Swing event thread: modifier presses, key press, key typed, key release, and
 * modifier releases in reverse.
 */
package de.dalrarix.swing.keys;

import de.dalrarix.ui.actions.ActionParameter;
import de.dalrarix.ui.actions.ParameterizedAction;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.StringAttribute;
import de.dalrarix.ui.image.Screenshot;

import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.assertj.swing.keystroke.KeyStrokeMap;
import org.assertj.swing.util.Modifiers;

public class KeyStrokeAction extends ParameterizedAction {

	private static final long serialVersionUID = 1L;

	/**
	 * Parameter names under which the modifier mask and key code are stored as integer strings;
	 * the getters read them back by these names.
	 */
	private static final String MODIFIERS_PARAM = "modifiers";
	private static final String KEYCODE_PARAM = "keyCode";

	public KeyStrokeAction( final ParameterizedAction action ) {
		super( action );
	}

	public KeyStrokeAction( final Element element, final Screenshot[] screenshots, final KeyStroke keyStroke ) {
		// Splits the stroke into its modifier mask and key code, so Ctrl+S yields a description
		// like "Press Ctrl + S".
		this( element, screenshots, keyStroke.getModifiers(), keyStroke.getKeyCode() );
	}

	private KeyStrokeAction( final Element element, final Screenshot[] screenshots, final int modifiers,
			final int keyCode ) {
		super( element, screenshots, KeyStrokeAction.class,
				"Press " + getKeyModifiersText( modifiers ) + " + " + KeyEvent.getKeyText( keyCode ),
				new ActionParameter( MODIFIERS_PARAM, Integer.toString( modifiers ),
						StringAttribute.parameterTypeInteger ),
				new ActionParameter( KEYCODE_PARAM, Integer.toString( keyCode ),
						StringAttribute.parameterTypeInteger ) );
	}

	/**
	 * The cast relies on the constructor declaring both parameters with the integer parameter
	 * type.
	 */
	public Integer getModifiers() {
		return (Integer) getParameterValue( MODIFIERS_PARAM );
	}

	public Integer getKeyCode() {
		return (Integer) getParameterValue( KEYCODE_PARAM );
	}

	/**
	 * Each step only posts a Runnable with invokeLater and returns at once. The event queue runs
	 * them in posting order, so the target still receives press, typed and release events in
	 * sequence.
	 */
	@Override
	public void execute( final Component<?> component ) {
		final KeyboardFocusManager currentKeyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		final java.awt.Component awtComponent = getAwtComponent( component, currentKeyboardFocusManager );

		pressModifiers( currentKeyboardFocusManager, awtComponent, getModifiers() );
		pressKey( currentKeyboardFocusManager, awtComponent, getKeyCode() );

		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				currentKeyboardFocusManager.dispatchEvent( new KeyEvent( awtComponent, KeyEvent.KEY_TYPED, 0L,
						getModifiers(), KeyEvent.VK_UNDEFINED, getKeyChar() ) );
			}
		} );

		releaseKey( currentKeyboardFocusManager, awtComponent, getKeyCode() );
		releaseModifiers( currentKeyboardFocusManager, awtComponent, getModifiers() );
	}

	public java.awt.Component getAwtComponent( final Component<?> component,
			final KeyboardFocusManager currentKeyboardFocusManager ) {
		// Prefers whatever currently holds keyboard focus, so the keys go where a real user's
		// keystrokes would. The wrapped component is used only when no component has focus.
		java.awt.Component focusOwner = currentKeyboardFocusManager.getFocusOwner();
		if ( focusOwner == null ) {
			focusOwner = (java.awt.Component) component.getComponent();
		}
		return focusOwner;
	}

	public void pressModifiers( final KeyboardFocusManager manager, final java.awt.Component component,
			final int modifiers ) {
		final int[] keys = Modifiers.keysFor( modifiers );
		for ( final int key : keys ) {
			pressKey( manager, component, key );
		}
	}

	public void releaseModifiers( final KeyboardFocusManager manager, final java.awt.Component component,
			final int modifiers ) {
		final int[] keys = Modifiers.keysFor( modifiers );
		// Releases in reverse of the press order, so the modifier pressed last is released first.
		for ( int keyIndex = keys.length - 1; keyIndex >= 0; keyIndex-- ) {
			releaseKey( manager, component, keys[keyIndex] );
		}
	}

	public void pressKey( final KeyboardFocusManager manager, final java.awt.Component component,
			final int keyCode ) {
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				// Every event carries the action's full modifier mask, even for the modifier keys
				// themselves, and a timestamp of 0.
				manager.dispatchEvent( new KeyEvent( component, KeyEvent.KEY_PRESSED, 0L, getModifiers(), keyCode,
						KeyEvent.CHAR_UNDEFINED ) );
			}
		} );
	}

	public void releaseKey( final KeyboardFocusManager manager, final java.awt.Component component,
			final int keyCode ) {
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				manager.dispatchEvent( new KeyEvent( component, KeyEvent.KEY_RELEASED, 0L, getModifiers(), keyCode,
						KeyEvent.CHAR_UNDEFINED ) );
			}
		} );

	}

	/**
	 * Joins the names of the set mask bits in a fixed order, each followed by " + ". For example,
	 * CTRL_MASK | SHIFT_MASK builds "Ctrl + Shift + ", which the trim below turns into "Ctrl +
	 * Shift". A mask with none of these bits gives an empty string.
	 */
	public static String getKeyModifiersText( final int modifiers ) {
		final StringBuilder builder = new StringBuilder();
		if ( ( modifiers & InputEvent.META_MASK ) != 0 ) {
			builder.append( "Meta" );
			builder.append( " + " );
		}
		if ( ( modifiers & InputEvent.CTRL_MASK ) != 0 ) {
			builder.append( "Ctrl" );
			builder.append( " + " );
		}
		if ( ( modifiers & InputEvent.ALT_MASK ) != 0 ) {
			builder.append( "Alt" );
			builder.append( " + " );
		}
		if ( ( modifiers & InputEvent.SHIFT_MASK ) != 0 ) {
			builder.append( "Shift" );
			builder.append( " + " );
		}
		if ( ( modifiers & InputEvent.ALT_GRAPH_MASK ) != 0 ) {
			builder.append( "Alt Graph" );
			builder.append( " + " );
		}
		if ( ( modifiers & InputEvent.BUTTON1_MASK ) != 0 ) {
			builder.append( "Button1" );
			builder.append( " + " );
		}
		if ( builder.length() > 0 ) {
			// Removes the trailing " + " (three characters) left by the last appended name.
			builder.setLength( builder.length() - 3 );
		}
		return builder.toString();
	}

	protected char getKeyChar() {
		final char keyChar = KeyStrokeMap.charFor( KeyStroke.getKeyStroke( getKeyCode(), getModifiers() ) );
		// When no character maps to the stroke, the KEY_TYPED event carries a space instead of
		// CHAR_UNDEFINED.
		return keyChar == KeyEvent.CHAR_UNDEFINED ? ' ' : keyChar;
	}

}
