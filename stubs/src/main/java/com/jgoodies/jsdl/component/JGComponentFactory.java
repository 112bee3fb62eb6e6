// Stand-in for JGoodies' commercial JGComponentFactory (not served): plain Swing components.
package com.jgoodies.jsdl.component;

import com.jgoodies.jsdl.common.focus.FocusTraversalUtils;

import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkListener;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

public class JGComponentFactory {

	private static final JGComponentFactory current = new JGComponentFactory();

	private HyperlinkListener defaultHyperlinkListener;

	public static JGComponentFactory getCurrent() {
		return current;
	}

	/**
	 * Kept for the callers; this stand-in creates no HTML panes that would use it.
	 */
	public void setDefaultHyperlinkListener( final HyperlinkListener listener ) {
		defaultHyperlinkListener = listener;
	}

	public JLabel createLabel() {
		return new JLabel();
	}

	public JLabel createLabel( final String text ) {
		return new JLabel( text );
	}

	public JButton createButton( final String text ) {
		return new JButton( text );
	}

	public JCheckBox createCheckBox( final String text ) {
		return new JCheckBox( text );
	}

	public JGTextField createTextField() {
		return new JGTextField();
	}

	public JTable createReadOnlyTable( final TableModel model ) {
		final JTable table = new JTable( model ) {

			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable( final int row, final int column ) {
				return false;
			}
		};
		table.setFillsViewportHeight( true );
		return table;
	}

	public JTextArea createReadOnlyTextArea( final String text ) {
		return readOnly( new JTextArea( text ) );
	}

	/**
	 * A field for Integer values (bind it as a JFormattedTextField).
	 */
	public JFormattedTextField createReadOnlyIntegerField() {
		final JFormattedTextField field = new JFormattedTextField( NumberFormat.getIntegerInstance() );
		field.setHorizontalAlignment( JFormattedTextField.TRAILING );
		return readOnly( field );
	}

	/**
	 * Read-only text takes the focus only where non-editable text is set to accept it (screen readers).
	 */
	private static <T extends JTextComponent> T readOnly( final T component ) {
		component.setEditable( false );
		component.setFocusable( FocusTraversalUtils.isAcceptNonEditableTextComponents() );
		return component;
	}
}
