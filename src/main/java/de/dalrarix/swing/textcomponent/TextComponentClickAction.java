/*
 * Records a mouse click on a text component and replays it with the recorded click mode and key
 * modifier. The click is forwarded to the TextComponent peer.
 */
package de.dalrarix.swing.textcomponent;

import de.dalrarix.swing.ClickAction;
import de.dalrarix.ui.actions.KeyModifier;
import de.dalrarix.ui.actions.MouseClickMode;
import de.dalrarix.ui.actions.ParameterizedAction;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.image.Screenshot;

public class TextComponentClickAction extends ClickAction {
	
	private static final long serialVersionUID = 1L;
	
	public TextComponentClickAction( final ParameterizedAction clickAction ) {
		super(clickAction);
	}
	
	public TextComponentClickAction( final Element element, final Screenshot[] windowsScreenshots ) {
		// Defaults to a plain Click with KeyModifier.NONE.
		this(element, windowsScreenshots, MouseClickMode.Click, KeyModifier.NONE);
	}
	
	public TextComponentClickAction( final Element element, final Screenshot[] windowsScreenshots,
			final MouseClickMode clickMode, final KeyModifier modifier ) {
		// Passing this class to the superclass lets the recorded action be rebuilt as this type.
		super(element, windowsScreenshots, TextComponentClickAction.class, clickMode, modifier);
	}
	
	@Override
	public void execute( final Component<?> component ) throws TargetNotFoundException {
		// A target that is not a TextComponent goes to throwTargetNotFoundForExecution, so no
		// click is sent.
		if ( !(component instanceof TextComponent) ) {
			throwTargetNotFoundForExecution(component);
			return;
		}
		((TextComponent) component).click(getClickMode(), getModifier());
	}
	
}
