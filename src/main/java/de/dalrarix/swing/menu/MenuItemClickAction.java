/*
 * Replayable action that clicks a menu peer. It is built either from a peer's element and window
 * screenshots or from an existing parameterized action. On execute, a MenuItem target gets
 * click(); any other component is reported as target not found.
 */
package de.dalrarix.swing.menu;

import de.dalrarix.ui.actions.ParameterizedAction;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.image.Screenshot;

public class MenuItemClickAction extends ParameterizedAction {

	private static final long serialVersionUID = 1L;

	public MenuItemClickAction( final ParameterizedAction action ) {
		super( action );
	}

	public MenuItemClickAction( final Element element, final Screenshot[] windowsScreenshots ) {
		super( element, windowsScreenshots, MenuItemClickAction.class, "Click on " + element );
	}

	@Override
	public void execute( final Component<?> component ) throws TargetNotFoundException {
		if ( component instanceof MenuItem ) {
			( (MenuItem) component ).click();
		} else {
			throwTargetNotFoundForExecution( component );
		}
	}
}
