/*
 * Wraps a Swing button in a fluent builder that adds actions, a keyboard shortcut and a shortcut
 * hint in the tooltip. The static factory takes the button's text, icon and tooltip from resources
 * under the given name. addAction and withShortcutTooltip both read the keystroke from
 * "<name>.shortcut", so without that resource a button gets only plain listeners and keeps its
 * tooltip. Each setter returns this, so calls can be chained.
 */
package de.dalrarix.gui.helper;

import de.dalrarix.gui.ReTestResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class ButtonCreator<T extends AbstractButton> {
	
	private static final ResourceHelper resources = ReTestResourceManager.getResourceHelper();
	
	private final String name;
	
	private final T button;
	
	public static ButtonCreator<JButton> create( final String name ) {
		return new ButtonCreator<JButton>( name, ResourceBasedButtonCreator.createButton( name ) );
	}
	
	public ButtonCreator( final String name, final T button ) {
		this.name = name;
		this.button = button;
	}
	
	public T getButton() {
		return button;
	}
	
	public ButtonCreator<T> addAction( final Action action ) {
		button.addActionListener( action );
		
		// The shortcut is read under the builder's name, not the action's name. The action's NAME
		// value serves only as the key that links the input map to the action map, so a second
		// action with the same NAME replaces the first binding.
		final KeyStroke keyStroke = resources.getKeyStrokeForKeyParts( name, "shortcut" );
		if ( keyStroke == null ) {
			return this;
		}
		
		final Object tag = action.getValue( Action.NAME );
		button.getActionMap().put( tag, action );
		// WHEN_IN_FOCUSED_WINDOW fires the action whenever the button's window has focus, even if
		// the button itself does not.
		button.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( keyStroke, tag );
		return this;
	}
	
	public ButtonCreator<T> addNamedAction( final String name, final ActionListener listener ) {
		return addAction( new AbstractAction( name ) {
			
			@Override
			public void actionPerformed( final ActionEvent e ) {
				listener.actionPerformed( e );
			}
		} );
	}
	
	public ButtonCreator<T> setEnabled( final boolean enabled ) {
		button.setEnabled( enabled );
		return this;
	}
	
	public ButtonCreator<T> withShortcutTooltip() {
		final String shortcut = buildShortcutText();
		if ( shortcut == null ) {
			return this;
		}
		
		appendToolTip( button.getToolTipText(), shortcut );
		// Setting the tooltip inside this listener fires the same property again. appendToolTip
		// stops that loop, because the second call finds the text already ending in the shortcut.
		button.addPropertyChangeListener( "ToolTipText", new PropertyChangeListener() {
			
			@Override
			public void propertyChange( final PropertyChangeEvent evt ) {
				appendToolTip( button.getToolTipText(), shortcut );
			}
		} );
		
		return this;
	}
	
	private void appendToolTip( final String toolTip, final String shortcut ) {
		// A null tooltip becomes just the shortcut with a leading space, e.g. " (Ctrl+S)".
		if ( toolTip == null ) {
			button.setToolTipText( " (" + shortcut + ")" );
		} else if ( !toolTip.endsWith( shortcut + ")" ) ) {
			button.setToolTipText( toolTip + " (" + shortcut + ")" );
		}
	}
	
	private String buildShortcutText() {
		final KeyStroke keyStroke = resources.getKeyStrokeForKeyParts( name, "shortcut" );
		if ( keyStroke == null ) {
			return null;
		}
		String sc = "";
		final int modifiersExValue = keyStroke.getModifiers();
		if ( modifiersExValue > 0 ) {
			// With modifiers the text is the modifier text, a plus and the key text, so Ctrl with
			// S gives e.g. "Ctrl+S". Without modifiers it is just the key text, and AWT supplies
			// the words.
			sc = KeyEvent.getKeyModifiersText( modifiersExValue ) + "+";
		}
		sc += KeyEvent.getKeyText( keyStroke.getKeyCode() );
		return sc;
	}
}
