/*
 * Replayable click on a tree row, carrying the row's element, window screenshots and a click mode.
 * On execution it accepts only a TreeRow target and hands that row's TreePath to the Tree's click
 * helper for the stored mode.
 */
package de.dalrarix.swing.tree;

import de.dalrarix.swing.ClickAction;
import de.dalrarix.ui.actions.KeyModifier;
import de.dalrarix.ui.actions.MouseClickMode;
import de.dalrarix.ui.actions.ParameterizedAction;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.image.Screenshot;

import javax.swing.tree.TreePath;

public class TreeClickAction extends ClickAction {

	private static final long serialVersionUID = 1L;

	/**
	 * Rebuilds the action from an already parameterized action.
	 */
	public TreeClickAction( final ParameterizedAction parameterizedAction ) {
		super( parameterizedAction );
	}

	/**
	 * Defaults to a plain single click.
	 */
	public TreeClickAction( final Element element, final Screenshot[] windowsScreenshot ) {
		this( element, windowsScreenshot, MouseClickMode.Click );
	}

	public TreeClickAction( final Element element, final Screenshot[] windowsScreenshot,
			final MouseClickMode clickMode ) {
		// KeyModifier.NONE is the same modifier Tree passes to the mouse when replaying the click.
		super( element, windowsScreenshot, TreeClickAction.class, clickMode, KeyModifier.NONE );
	}

	@Override
	public void execute( final Component<?> componentUnderTest ) throws TargetNotFoundException {
		// Any target that is not a TreeRow is reported through throwTargetNotFoundForExecution.
		if ( componentUnderTest instanceof TreeRow ) {
			execute( (TreeRow) componentUnderTest );
		} else {
			throwTargetNotFoundForExecution( componentUnderTest );
		}
	}

	private void execute( final TreeRow treeRow ) {
		final Tree tree = treeRow.getTree();
		final TreePath treePath = treeRow.getTreePath();
		// Only Click, RightClick and DoubleClick are handled; any other mode leaves the tree
		// untouched.
		switch ( getClickMode() ) {
			case Click:
				tree.click( treePath );
				break;
			case RightClick:
				tree.doRightClick( treePath );
				break;
			case DoubleClick:
				tree.doDoubleClick( treePath );
				break;
		}
	}

}
