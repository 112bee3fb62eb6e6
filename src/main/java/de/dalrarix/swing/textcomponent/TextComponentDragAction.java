/*
 * Records the source side of a drag out of a text component. It stores the text the source holds
 * after the drag, and on replay it writes that text back into the source. The class is a JAXB root
 * element, so it can be written as XML and read back.
 */
package de.dalrarix.swing.textcomponent;

import de.dalrarix.swing.dnd.AbstractDragAction;
import de.dalrarix.ui.actions.ActionParameter;
import de.dalrarix.ui.actions.ParameterizedAction;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.StringAttribute;
import de.dalrarix.ui.image.Screenshot;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class TextComponentDragAction extends AbstractDragAction {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Key of the string parameter that holds the source's text after the drag, for example what
	 * remains once a word has been dragged away.
	 */
	public static final String RESULT_TEXT_PARAM = "resultText";
	
	// For JAXB
	private TextComponentDragAction() {}
	
	public TextComponentDragAction( final ParameterizedAction textComponentDragAction ) {
		super(textComponentDragAction);
	}
	
	public TextComponentDragAction( final Component<java.awt.Component> component, final Screenshot[] windowsScreenshots,
			final String resultText ) {
		// Delegates to the element-based constructor with the component's element.
		this(component.getElement(), windowsScreenshots, resultText);
	}
	
	protected TextComponentDragAction( final Element element, final Screenshot[] windowsScreenshots,
			final String resultText ) {
		super(element, windowsScreenshots, TextComponentDragAction.class, new ActionParameter(RESULT_TEXT_PARAM,
				resultText, StringAttribute.parameterTypeString));
	}
	
	@Override
	public void execute( final Component<?> component ) throws TargetNotFoundException {
		if ( !(component instanceof TextComponent) ) {
			throwTargetNotFoundForExecution(component);
			return;
		}
		// Replay sets the stored result text directly and does not simulate the drag gesture.
		final String resultText = (String) getParameterValue(RESULT_TEXT_PARAM);
		((TextComponent) component).setText(resultText);
	}
}
