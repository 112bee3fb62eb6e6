/*
 * Contract for review tree nodes that render their own cell, report their worst action result and
 * build a details component, plus one shared zero-size component for filtered nodes.
 */
package de.dalrarix.gui.review.tree;

import de.dalrarix.gui.review.WorstActionResult;

import java.awt.Dimension;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

public interface DifferenceTreeNode extends TreeCellRenderer, TreeNode {

	/**
	 * Interface fields are implicitly public static final, so every node shares this one label.
	 */
	static JComponent emptyComponent = createEmptyComponent();

	WorstActionResult getWorstActionResult();

	JComponent createDetailsComponent( PropertyChangeListener listener );

	static JComponent createEmptyComponent() {
		final JLabel empty = new JLabel();
		// Setting both the preferred size and the actual size to zero lets the tree lay out a
		// filtered row with no space.
		empty.setPreferredSize( new Dimension( 0, 0 ) );
		empty.setSize( 0, 0 );
		return empty;
	}
}
