/*
 * Swing form of the generic component wrapping java.awt.Component. It adds factories that turn AWT
 * drag gesture and drop events into drag and drop actions, and each drop action is built from its
 * matching drag action.
 */
package de.dalrarix.swing;

import de.dalrarix.swing.dnd.AbstractDragAction;
import de.dalrarix.swing.dnd.AbstractDropAction;
import de.dalrarix.ui.components.Component;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDropEvent;

public interface SwingComponent extends Component<java.awt.Component> {
	AbstractDropAction createDropAction( final AbstractDragAction dragAction, final DropTargetDropEvent event,
			final Transferable transferData );

	AbstractDragAction createDragAction( final DragGestureEvent event, final int action );
}
