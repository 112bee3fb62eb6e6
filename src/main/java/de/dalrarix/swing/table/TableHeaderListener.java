/*
 * Turns a mouse event on a JTableHeader into a click action for the header column under the
 * pointer. The column comes from the event's x coordinate, and the modifier and click mode come
 * from the event. The action itself comes from the matching TableHeaderCell of the header peer.
 */
package de.dalrarix.swing.table;

import de.dalrarix.swing.AbstractClickListener;
import de.dalrarix.swing.ClickAction;
import de.dalrarix.swing.EventRecorder;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.ui.actions.KeyModifier;
import de.dalrarix.ui.actions.MouseClickMode;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.image.Screenshot;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

public class TableHeaderListener extends AbstractClickListener {

	public TableHeaderListener( final EventRecorder eventRecorder, final SwingEnvironment environment ) {
		super( eventRecorder, environment );
	}

	@Override
	public ClickAction createClickAction( final MouseEvent eventObject, final Component<java.awt.Component> component,
			final Screenshot[] screenshotBefore ) {
		// The event source must be a JTableHeader and the peer a TableHeader, otherwise these
		// casts throw ClassCastException.
		final JTableHeader tableHeader = (JTableHeader) eventObject.getSource();
		final TableHeader peer = (TableHeader) component;
		// getColumnIndexAtX returns -1 when x lies outside every column: no action then.
		final int column = tableHeader.getColumnModel().getColumnIndexAtX( eventObject.getX() );
		if ( column < 0 ) {
			return null;
		}
		final KeyModifier activeModifier = new KeyModifier( eventObject.getModifiers() );
		final MouseClickMode clickMode = MouseClickMode.fromMouseEvent( eventObject );
		// The cast holds because TableHeaderCell.getClickAction returns a TableHeaderClickAction.
		return (TableHeaderClickAction) peer.getColumn( column ).getClickAction( clickMode, activeModifier );
	}

}
