// Stand-in for JGoodies' commercial ControlList (not served): lists the focused window's controls for screen readers.
package com.jgoodies.jsdl.basics.accessibility;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.accessibility.AccessibleContext;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public final class ControlList {

	private ControlList() {}

	/**
	 * Ctrl+Shift+L shows the names of the focusable controls of the focused window.
	 */
	public static void install() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher( event -> {
			final boolean hotKey = event.getID() == KeyEvent.KEY_PRESSED && event.getKeyCode() == KeyEvent.VK_L
					&& ( event.getModifiersEx() & ( InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK ) ) == ( InputEvent.CTRL_DOWN_MASK
							| InputEvent.SHIFT_DOWN_MASK );
			final Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
			if ( hotKey && window != null ) {
				final List<String> names = new ArrayList<>();
				collect( window, names );
				JOptionPane.showMessageDialog( window, new JScrollPane( new JList<>( names.toArray( new String[0] ) ) ) );
				return true;
			}
			return false;
		} );
	}

	private static void collect( final Component component, final List<String> names ) {
		final AccessibleContext context = component.getAccessibleContext();
		if ( component.isFocusable() && component.isShowing() && context != null && context.getAccessibleName() != null ) {
			names.add( context.getAccessibleName() );
		}
		if ( component instanceof Container ) {
			for ( final Component child : ( (Container) component ).getComponents() ) {
				collect( child, names );
			}
		}
	}
}
