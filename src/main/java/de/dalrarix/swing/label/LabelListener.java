/*
 * Turns a mouse click on a label into a LabelClickAction. It derives the key modifier and click
 * mode from the MouseEvent and leaves building the action to the Label itself.
 */
package de.dalrarix.swing.label;

import de.dalrarix.swing.AbstractClickListener;
import de.dalrarix.swing.ClickAction;
import de.dalrarix.swing.EventRecorder;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.ui.actions.KeyModifier;
import de.dalrarix.ui.actions.MouseClickMode;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.image.Screenshot;

import java.awt.event.MouseEvent;

public class LabelListener extends AbstractClickListener {

	public LabelListener( final EventRecorder recorder, final SwingEnvironment environment ) {
		super( recorder, environment );
	}

	@Override
	public ClickAction createClickAction( final MouseEvent event,
			final Component<java.awt.Component> component, final Screenshot[] windowsScreenshots ) {
		final KeyModifier keyModifier = new KeyModifier( event.getModifiers() );
		final MouseClickMode mode = MouseClickMode.fromMouseEvent( event );
		// Expects the component to be a Label; the cast fails for any other type.
		return ( (Label) component ).getLabelClickAction( mode, keyModifier );
	}

}
