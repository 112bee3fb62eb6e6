/*
 * Expands or collapses a tree row as a parameterized action with a single boolean "expand"
 * parameter. Replay resolves the row's Tree and TreePath and performs the change later on the
 * Swing event thread.
 */
package de.dalrarix.swing.tree;

import de.dalrarix.ui.actions.ActionParameter;
import de.dalrarix.ui.actions.ParameterizedAction;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.StringAttribute;
import de.dalrarix.ui.image.Screenshot;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class TreeExpansionAction extends ParameterizedAction {

	private static final long serialVersionUID = 1L;
	private static final String EXPAND_PARAM = "expand";

	public TreeExpansionAction( final ParameterizedAction action ) {
		super( action );
	}

	public TreeExpansionAction( final Element element, final Screenshot[] windowsScreenshot, final boolean expand ) {
		// The description reads, for example, "Expanding " followed by the element, or "Collapsing
		// " followed by it when expand is false.
		super( element, windowsScreenshot, TreeExpansionAction.class, //
				( expand ? "Expanding " : "Collapsing " ) + element,
				new ActionParameter( EXPAND_PARAM, Boolean.toString( expand ),
						StringAttribute.parameterTypeBoolean ) );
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
		// invokeLater queues the change, so execute returns before the row is actually expanded or
		// collapsed, and the change runs on the event dispatch thread.
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				final Tree tree = treeRow.getTree();
				final TreePath treePath = treeRow.getTreePath();
				final boolean expand = (Boolean) getParameterValue( EXPAND_PARAM );
				if ( expand ) {
					tree.expand( treePath );
				} else {
					tree.collapse( treePath );
				}
			}
		} );
	}

}
