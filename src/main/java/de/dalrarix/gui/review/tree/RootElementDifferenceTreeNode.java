/*
 * Tree node that groups the element differences under one root element and is labelled with the
 * root's title. The constructor builds the children: insertions and deletions become
 * InsertedDeletedElementTreeNode, and other differences become ElementDifferenceTreeNode only when
 * they have immediate differences. Any other difference gets no node. The cell color is the worst
 * result among the children, and the details view is an empty panel.
 */
package de.dalrarix.gui.review.tree;

import de.dalrarix.gui.review.TreeUtils;
import de.dalrarix.gui.review.WorstActionResult;
import de.dalrarix.gui.review.model.ReViewOverviewModel;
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
			final ActionChangeSet acceptedChanges, final ReViewOverviewModel reViewModel ) {
		super( rootElementDifference.getTitle() );
		this.rootElementDifference = rootElementDifference;
		for ( final ElementDifference elemDiff : rootElementDifference.getElementDifferences() ) {
			// The insertion check comes first, so an inserted or deleted element always gets the
			// inserted/deleted node, whatever its immediate differences.
			if ( elemDiff.isInsertionOrDeletion() ) {
				add( new InsertedDeletedElementTreeNode( elemDiff, acceptedChanges, reViewModel ) );
			} else if ( !elemDiff.getImmediateDifferences().isEmpty() ) {
				add( new ElementDifferenceTreeNode( elemDiff, acceptedChanges, reViewModel ) );
			}
		}
	}

	@Override
	public Component getTreeCellRendererComponent( final JTree tree, final Object value, final boolean selected,
			final boolean expanded, final boolean leaf, final int row, final boolean hasFocus ) {
		return TreeUtils.createCellPanel( getUserObject().toString(), rootElementDifference.getExpectedScreenshot(),
				getWorstActionResult().getColor(), selected );
	}

	@Override
	public WorstActionResult getWorstActionResult() {
		// The result is recomputed on each call from the current children, so a child's accept or
		// ignore changes this cell's color.
		return WorstActionResult.worstOf( children() );
	}

	@Override
	public JComponent createDetailsComponent( final PropertyChangeListener selectListener ) {
		// A root element node has no details of its own to show.
		return new JPanel();
	}

}
