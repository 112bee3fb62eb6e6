/*
 * A recorded mouse click on an element that stores its click mode and modifier keys as named
 * action parameters: the mode as its enum name string, the modifiers as an integer string. The
 * getters read them back. applyMouseEvent replaces both with those of a later event of the same
 * gesture. The description is rebuilt from the current mode each time it is asked for.
 */
package de.dalrarix.swing;

import de.dalrarix.ui.actions.ActionParameter;
import de.dalrarix.ui.actions.KeyModifier;
import de.dalrarix.ui.actions.MouseClickMode;
import de.dalrarix.ui.actions.ParameterizedAction;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.StringAttribute;
import de.dalrarix.ui.image.Screenshot;

import java.awt.event.MouseEvent;
import java.util.List;

/**
 * A mouse click on a Swing peer, with its click mode and modifier keys as parameters.
 */
public abstract class ClickAction extends ParameterizedAction {

	private static final long serialVersionUID = 1L;

	private static final String CLICK_MODE_PARAM = "clickMode";
	private static final String MODIFIER_PARAM = "modifier";

	protected ClickAction( final ParameterizedAction action ) {
		super( action );
	}

	protected ClickAction( final Element element, final Screenshot[] windowsScreenshots,
			final Class<? extends ClickAction> type, final MouseClickMode clickMode, final KeyModifier modifier ) {
		super( element, windowsScreenshots, type, clickMode + " on " + element, modeParameter( clickMode ),
				modifierParameter( modifier ) );
	}

	private static ActionParameter modeParameter( final MouseClickMode clickMode ) {
		return new ActionParameter( CLICK_MODE_PARAM, clickMode.name(), StringAttribute.parameterTypeString );
	}

	private static ActionParameter modifierParameter( final KeyModifier modifier ) {
		return new ActionParameter( MODIFIER_PARAM, Integer.toString( modifier.getModifiers() ),
				StringAttribute.parameterTypeInteger );
	}

	public MouseClickMode getClickMode() {
		// Reverses modeParameter; valueOf throws if the stored name is no MouseClickMode constant.
		return MouseClickMode.valueOf( (String) getParameterValue( CLICK_MODE_PARAM ) );
	}

	public KeyModifier getModifier() {
		return new KeyModifier( (Integer) getParameterValue( MODIFIER_PARAM ) );
	}

	/**
	 * Takes mode and modifiers from a later event of the same gesture, e.g. the second click of a double click.
	 */
	public ClickAction applyMouseEvent( final MouseEvent event ) {
		final List<ActionParameter> parameters = getActionParameter();
		// Removing the old entries before adding keeps exactly one parameter per name.
		parameters.removeIf( parameter -> parameter.getName().equals( CLICK_MODE_PARAM )
				|| parameter.getName().equals( MODIFIER_PARAM ) );
		parameters.add( modeParameter( MouseClickMode.fromMouseEvent( event ) ) );
		parameters.add( modifierParameter( new KeyModifier( event.getModifiers() ) ) );
		return this;
	}

	@Override
	protected String createDescription() {
		// Built from the parameters rather than the constructor text, so it follows a later
		// applyMouseEvent.
		return getClickMode() + " on " + getTargetElement();
	}

	@Override
	public String toString() {
		return createDescription();
	}
}
