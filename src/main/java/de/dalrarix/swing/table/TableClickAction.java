/*
 * Replays a recorded mouse click on a table cell by passing the stored click mode and key modifier
 * to the cell's own click method. A target that is not a TableCell is reported through
 * throwTargetNotFoundForExecution instead of being clicked.
 */
package de.dalrarix.swing.table;

import de.dalrarix.swing.ClickAction;
import de.dalrarix.ui.actions.KeyModifier;
import de.dalrarix.ui.actions.MouseClickMode;
import de.dalrarix.ui.actions.ParameterizedAction;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.image.Screenshot;

public class TableClickAction extends ClickAction {

	private static final long serialVersionUID = 1L;

	/**
	 * Restores the action from its parameterized form.
	 */
	public TableClickAction( final ParameterizedAction targetAction ) {
		super( targetAction );
	}

	public TableClickAction( final Element element, final Screenshot[] screenshotsWindowBefore ) {
		// Defaults to MouseClickMode.Click with the KeyModifier.NONE modifier.
		this( element, screenshotsWindowBefore, MouseClickMode.Click, KeyModifier.NONE );
	}

	public TableClickAction( final Element element, final Screenshot[] screenshotsWindowBefore,
			final MouseClickMode clickMode, final KeyModifier activeModifier ) {
		super( element, screenshotsWindowBefore, TableClickAction.class, clickMode, activeModifier );
	}

	@Override
	public void execute( final Component<?> component ) throws TargetNotFoundException {
		// The type check guards the cast, so a resolved component of any other kind yields a
		// target-not-found failure instead of a ClassCastException.
		if ( component instanceof TableCell ) {
			final TableCell cell = (TableCell) component;
			cell.click( getClickMode(), getModifier() );
		} else {
			throwTargetNotFoundForExecution( component );
		}
	}
}
