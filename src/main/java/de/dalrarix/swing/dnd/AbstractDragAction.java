package de.dalrarix.swing.dnd;

import de.dalrarix.ui.actions.ActionParameter;
import de.dalrarix.ui.actions.ParameterizedAction;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.image.Screenshot;

/**
 * The drag half of a drag and drop: what the drag does to its source. It is kept in the drop action.
 */
public abstract class AbstractDragAction extends ParameterizedAction {

	private static final long serialVersionUID = 1L;

	/**
	 * No-argument constructor for reading from XML.
	 */
	protected AbstractDragAction() {}

	protected AbstractDragAction( final ParameterizedAction action ) {
		super( action );
	}

	protected AbstractDragAction( final Element element, final Screenshot[] windowsScreenshots,
			final Class<? extends AbstractDragAction> type, final ActionParameter... parameters ) {
		// The description names the source element, as "Dragging from " followed by the element.
		super( element, windowsScreenshots, type, "Dragging from " + element, parameters );
	}
}
