/*
 * Replayable action that hides a popup menu peer through MenuItem.disposePopup. Besides the
 * element and window screenshots, it stores the menu text as a string parameter under
 * "menuItemText" and uses that text in its description. A second constructor builds it from an
 * existing parameterized action. A target that is not a MenuItem is reported as target not found.
 */
package de.dalrarix.swing.menu;

import de.dalrarix.ui.actions.ActionParameter;
import de.dalrarix.ui.actions.ParameterizedAction;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.StringAttribute;
import de.dalrarix.ui.image.Screenshot;

public class MenuPopupDisposeAction extends ParameterizedAction {

	private final static long serialVersionUID = 1L;

	private static final String MENU_ITEM_TEXT_PARAM = "menuItemText";

	public MenuPopupDisposeAction( final ParameterizedAction action ) {
		super( action );
	}

	public MenuPopupDisposeAction( final Element element, final Screenshot[] windowsScreenshots,
			final String menuItemText ) {
		super( element, windowsScreenshots, MenuPopupDisposeAction.class, "Disposing popup on " + menuItemText,
				new ActionParameter( MENU_ITEM_TEXT_PARAM, menuItemText, StringAttribute.parameterTypeString ) );
	}

	@Override
	public void execute( final Component<?> component ) throws TargetNotFoundException {
		if ( component instanceof MenuItem ) {
			( (MenuItem) component ).disposePopup();
		} else {
			throwTargetNotFoundForExecution( component );
		}
	}

}
