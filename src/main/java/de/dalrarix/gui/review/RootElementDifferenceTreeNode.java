/*
 * Builds the tree node for one root element's differences and draws its row. The constructor turns
 * each element difference into a child. Insertions and deletions become
 * InsertedDeletedElementTreeNode. Other differences become ElementDifferenceTreeNode, but only
 * when they hold nested differences. The row colour comes from the worst result among those
 * children, and the details pane for this node is an empty panel.
 */
package de.dalrarix.gui.review;

import de.dalrarix.elementcollection.RecheckIgnore;
import de.dalrarix.review.GlobalChangeSetApplier;
import de.dalrarix.ui.diff.ElementDifference;
import de.dalrarix.ui.diff.RootElementDifference;
import de.dalrarix.ui.review.ActionChangeSet;

import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class RootElementDifferenceTreeNode extends DefaultMutableTreeNode implements DifferenceTreeNode {

	private static final long serialVersionUID = 1L;

	private final RootElementDifference rootElementDifference;

	public RootElementDifferenceTreeNode( final RootElementDifference rootElementDifference,
			final ActionChangeSet actionChangeSet,
			final RecheckIgnore recheckIgnore,
			final GlobalChangeSetApplier globalChangeSetApplier ) {
		// The identifier becomes the user object, which the renderer later prints through
		// toString().
		super( rootElementDifference.getIdentifier() );

		this.rootElementDifference = rootElementDifference;
		for ( final ElementDifference elementDifference : rootElementDifference.getElementDifferences() ) {
			if ( elementDifference.isInsertionOrDeletion() ) {
				add( new InsertedDeletedElementTreeNode( elementDifference, actionChangeSet,
						globalChangeSetApplier ) );
			} else {
				// An entry with no nested differences adds no child, so it has no row in the tree
				// and cannot affect the row colour.
				if ( !elementDifference.getElementDifferences().isEmpty() ) {
					add( new ElementDifferenceTreeNode( elementDifference, actionChangeSet, recheckIgnore,
							globalChangeSetApplier ) );
				}
			}
		}
	}

	@Override
	public Component getTreeCellRendererComponent( final JTree tree, final Object value, final boolean sel,
			final boolean expanded, final boolean leaf, final int row, final boolean hasFocus ) {
		return TreeUtils.createLabeledPanel( getUserObject().toString(), rootElementDifference.getScreenshot(),
				getWorstActionResult().getBackground() );
	}

	@Override
	public WorstActionResult getWorstActionResult() {
		return WorstActionResult.worstOf( children() );
	}

	@Override
	public JComponent createDetailsComponent( final PropertyChangeListener propertyChangeListener ) {
		return new JPanel();
	}

}
