/*
 * Replays a recorded click on a label. The click mode and key modifier are passed to ClickAction,
 * and execute hands them to Label.click. The shorter recording constructor uses a plain click
 * without modifiers.
 */
package de.dalrarix.swing.label;

import de.dalrarix.swing.ClickAction;
import de.dalrarix.ui.actions.KeyModifier;
import de.dalrarix.ui.actions.MouseClickMode;
import de.dalrarix.ui.actions.ParameterizedAction;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.image.Screenshot;

public class LabelClickAction extends ClickAction {

	private static final long serialVersionUID = 1L;

	public LabelClickAction( final ParameterizedAction action ) {
		super( action );
	}

	public LabelClickAction( final Element element, final Screenshot[] screenshots, final String value ) {
		// Uses MouseClickMode.Click and KeyModifier.NONE.
		super( element, screenshots, LabelClickAction.class, MouseClickMode.Click, KeyModifier.NONE );
	}

	public LabelClickAction( final Element element, final Screenshot[] screenshots, final String value,
			final MouseClickMode mode, final KeyModifier keyModifier ) {
		super( element, screenshots, LabelClickAction.class, mode, keyModifier );
	}

	@Override
	public void execute( final Component<?> component ) throws TargetNotFoundException {
		if ( component instanceof Label ) {
			( (Label) component ).click( getClickMode(), getModifier() );
		} else {
			throwTargetNotFoundForExecution( component );
		}
	}

}
