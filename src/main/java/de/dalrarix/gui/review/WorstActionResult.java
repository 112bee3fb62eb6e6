/*
 * Ranks the review states of tree rows from BLANK through ACCEPTED and DIFFERENCE to ERROR. Each
 * state gives a black text colour and a background colour. The enum also folds a node's children
 * into their worst state.
 */
package de.dalrarix.gui.review;

import de.dalrarix.gui.ReTestLayouts;
import de.dalrarix.gui.review.tree.DifferenceTreeNode;

import java.awt.Color;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public enum WorstActionResult {

	BLANK( Color.BLACK, Color.WHITE ), ACCEPTED( Color.BLACK, ReTestLayouts.ACCEPTED_BACKGROUND ), DIFFERENCE(
			Color.BLACK, ReTestLayouts.DIFFERENCE_BACKGROUND ), ERROR( Color.BLACK, ReTestLayouts.ERROR_BACKGROUND );

	public static final String TAG = "WorstActionResult";

	private final Color text;
	private final Color background;

	WorstActionResult( final Color text, final Color background ) {
		this.text = text;
		this.background = background;
	}

	public Color getText() {
		return text;
	}

	public Color getColor() {
		return background;
	}

	// constants are declared from best to worst, so the higher ordinal wins
	public WorstActionResult worse( final WorstActionResult other ) {
		// With equal constants compareTo is 0 and other is returned, which is the same value.
		return compareTo( other ) > 0 ? this : other;
	}

	public static WorstActionResult worstOf( final Enumeration<? extends TreeNode> children ) {
		// Starting at ACCEPTED means a node without DifferenceTreeNode children yields ACCEPTED,
		// and BLANK never comes out of this method; children DIFFERENCE, ACCEPTED, ERROR yield
		// ERROR.
		WorstActionResult result = ACCEPTED;
		while ( children.hasMoreElements() ) {
			final TreeNode child = children.nextElement();
			// Children of other types are skipped and leave the result unchanged.
			if ( child instanceof DifferenceTreeNode ) {
				result = result.worse( ( (DifferenceTreeNode) child ).getWorstActionResult() );
			}
		}
		return result;
	}

}
