/*
 * Recorded action that closes a window. On replay it asks the Window peer it is given to close
 * itself. Any other kind of component makes it throw TargetNotFoundException.
 */
package de.dalrarix.swing.window;

import de.dalrarix.ui.actions.ParameterizedAction;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.image.Screenshot;

public class WindowCloseAction extends ParameterizedAction {

	private static final long serialVersionUID = 1L;

	public WindowCloseAction( final ParameterizedAction action ) {
		super( action );
	}

	public WindowCloseAction( final Element element, final Screenshot[] screenshots ) {
		// The description embeds the element's string form, e.g. "Closing " followed by the
		// element.
		super( element, screenshots, WindowCloseAction.class, "Closing " + element );
	}

	@Override
	public void execute( final Component<?> component ) throws TargetNotFoundException {
		// Only Window peers can be closed. The exception carries this action, the component's
		// element and the current window screenshots.
		if ( component instanceof Window ) {
			((Window) component).close();
		} else {
			throw new TargetNotFoundException( this, component.getElement(), getWindowsScreenshots(),
					"Tried to execute a action with wrong component peer" );
		}
	}
}
