/*
 * A parameterized action without parameters that clicks its target, described as "Click on"
 * followed by the element.
 */
package de.dalrarix.ui.actions;

import de.dalrarix.ui.components.Clickable;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.descriptors.Element;

/**
 * A plain click on any clickable element.
 */
public class ClickAction extends ParameterizedAction {

	private static final long serialVersionUID = 1L;

	/**
	 * Rebuilds a click from its generic stored form.
	 */
	public ClickAction( final ParameterizedAction action ) {
		super( action );
	}

	public ClickAction( final Element element ) {
		super( element, null, ClickAction.class, "Click on " + element );
	}

	@Override
	public void execute( final Component<?> component ) throws TargetNotFoundException {
		// A target that cannot be clicked ends in a TargetNotFoundException, which
		// ParameterizedAction.execute reports as a missing target.
		if ( !(component instanceof Clickable) ) {
			throwTargetNotFoundForExecution( component );
		}
		((Clickable) component).click();
	}
}
