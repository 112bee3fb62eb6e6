/*
 * Tree node for a test suite replay result. The constructor adds one TestTreeNode child for each
 * test replay result, each with its own test change set created from the suite change set. The
 * cell is a fixed-width "Suite: " label colored by the worst result among the children. The
 * details view is filled from this node.
 */
package de.dalrarix.gui.review.tree;

import com.jgoodies.forms.builder.FormBuilder;

import de.dalrarix.gui.RoundBorder;
import de.dalrarix.gui.review.WorstActionResult;
import de.dalrarix.gui.review.model.ReViewOverviewModel;
import de.dalrarix.gui.review.model.SuiteDetailsModel;
import de.dalrarix.gui.review.view.SuiteDetailsView;
import de.dalrarix.report.SuiteReplayResult;
import de.dalrarix.report.TestReplayResult;
import de.dalrarix.ui.review.SuiteChangeSet;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class SuiteTreeNode extends DefaultMutableTreeNode implements DifferenceTreeNode {

	private static final long serialVersionUID = 1L;

	private final SuiteReplayResult suiteReplayResult;

	public SuiteTreeNode( final SuiteReplayResult suiteReplayResult, final SuiteChangeSet acceptedChanges,
			final ReViewOverviewModel reViewModel ) {
		super( suiteReplayResult.getSuiteName() );
		this.suiteReplayResult = suiteReplayResult;
		for ( final TestReplayResult testReplayResult : suiteReplayResult.getTestReplayResults() ) {
			// createTestChangeSet is called once per test, so no two tests share a change set.
			add( new TestTreeNode( testReplayResult, acceptedChanges.createTestChangeSet(), reViewModel ) );
		}
	}

	@Override
	public Component getTreeCellRendererComponent( final JTree tree, final Object value, final boolean selected,
			final boolean expanded, final boolean leaf, final int row, final boolean hasFocus ) {
		// The renderer expects this node to render itself; any other value is treated as a
		// programming error.
		if ( value != this ) {
			throw new IllegalStateException( "This should not happen!" );
		}

		// The label sits in a single 300-wide column whose row height is at most 100dlu.
		final int preferredWidth = 300;
		return FormBuilder.create().columns( Integer.toString( preferredWidth ) )
				.rows( "fill:[pref,100dlu]" ).background( getWorstActionResult().getColor() )
				.border( new RoundBorder( Color.BLACK, selected ) )
				.addLabel( "Suite: " + suiteReplayResult.getSuiteName() ).xy( 1, 1 ).build();
	}

	@Override
	public WorstActionResult getWorstActionResult() {
		// Computed on each call from the current test children, so changes deeper in the tree show
		// up in the suite color.
		return WorstActionResult.worstOf( children() );
	}

	public String getSuiteName() {
		return suiteReplayResult.getSuiteName();
	}

	@Override
	public JComponent createDetailsComponent( final PropertyChangeListener selectListener ) {
		final SuiteDetailsView detailsView = new SuiteDetailsView( new SuiteDetailsModel() );
		// The details model is updated from this node before the view's panel is returned.
		detailsView.getModel().updateDetails( this );
		return detailsView.getPanel();
	}

	public SuiteReplayResult getSuiteReplayResult() {
		return suiteReplayResult;
	}
}
