/*
 * Records typing into a text component as a replayable action and replays it by setting the
 * component's text. The text is kept as the string parameter "text". Replay writes the text only
 * when it differs from the current text.
 */
package de.dalrarix.swing.textcomponent;

import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionParameter;
import de.dalrarix.ui.actions.ParameterizedAction;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.StringAttribute;
import de.dalrarix.ui.image.Screenshot;
import de.dalrarix.values.Randomness;

public class EnterTextAction extends ParameterizedAction {
	
	private static final long serialVersionUID = 1L;
	
	public static final String TEXT_PARAM = "text";
	
	public EnterTextAction( final ParameterizedAction enterTextAction ) {
		super(enterTextAction);
	}
	
	/**
	 * The description is built from the text and the element, so it changes with every new text.
	 */
	public EnterTextAction( final Element element, final Screenshot[] windowsScreenshots, final String text ) {
		super(element, windowsScreenshots, EnterTextAction.class, "Entering text '" + text + "' into " + element, new ActionParameter(TEXT_PARAM, text, StringAttribute.parameterTypeString));
	}
	
	@Override
	public void execute( final Component<?> component ) throws TargetNotFoundException {
		// A target that is not a TextComponent is reported through
		// throwTargetNotFoundForExecution, and no text is set.
		if ( !(component instanceof TextComponent) ) {
			throwTargetNotFoundForExecution(component);
			return;
		}
		final TextComponent textComponent = (TextComponent) component;
		final String text = (String) getParameterValue(TEXT_PARAM);
		// Comparing first leaves a field that already holds the recorded text untouched during
		// replay.
		if ( !textComponent.getText().equals(text) ) {
			textComponent.setText(text);
		}
	}
	
	@Override
	public Action randomize() {
		// Keeps the same element and screenshots and swaps only the text for a random string.
		return new EnterTextAction(element, getWindowsScreenshots(), Randomness.nextString());
	}
	
}
