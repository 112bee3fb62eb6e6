/*
 * Replays a recorded click on a table header cell. It is built either from a header cell's element
 * and screenshots or from a parameterized form. On execution it passes the modifier and click mode
 * to the cell's doClick when the target is a TableHeaderCell, and reports any other target as not
 * found.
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

public class TableHeaderClickAction extends ClickAction {

	private static final long serialVersionUID = 1L;

	public TableHeaderClickAction( final ParameterizedAction targetAction ) {
		super( targetAction );
	}

	/**
	 * Outside this class, new actions are built only from a TableHeaderCell, through the public
	 * constructor below.
	 */
	private TableHeaderClickAction( final Element element, final Screenshot[] screenshotsWindowBefore,
			final MouseClickMode clickMode, final KeyModifier activeModifier ) {
		super( element, screenshotsWindowBefore, TableHeaderClickAction.class, clickMode, activeModifier );
	}

	public TableHeaderClickAction( final TableHeaderCell cell, final Screenshot[] screenshotsWindowBefore,
			final MouseClickMode clickMode, final KeyModifier activeModifier ) {
		this( cell.getElement(), screenshotsWindowBefore, clickMode, activeModifier );
	}

	@Override
	public void execute( final Component<?> component ) throws TargetNotFoundException {
		if ( component instanceof TableHeaderCell ) {
			final TableHeaderCell cell = (TableHeaderCell) component;
			// doClick takes the modifier before the click mode, the reverse of the argument order
			// of TableCell.click.
			cell.doClick( getModifier(), getClickMode() );
		} else {
			throwTargetNotFoundForExecution( component );
		}
	}

}
