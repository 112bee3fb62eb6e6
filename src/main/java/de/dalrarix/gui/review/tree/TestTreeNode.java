/*
 * Builds the tree node for one replayed test. The constructor turns each action result of the test
 * into a child node, each paired with an action change set taken from the given test change set.
 * The node then serves as its own tree cell renderer and as the source of its details panel. Its
 * color comes from the worst result among its children, so it is worked out again on every render
 * rather than stored.
 */
package de.dalrarix.gui.review.tree;

import com.jgoodies.forms.builder.FormBuilder;

import de.dalrarix.gui.RoundBorder;
import de.dalrarix.gui.review.WorstActionResult;
import de.dalrarix.gui.review.model.ReViewOverviewModel;
import de.dalrarix.gui.review.model.TestDetailsModel;
import de.dalrarix.gui.review.view.TestDetailsView;
import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.report.TestReplayResult;
import de.dalrarix.ui.review.ActionChangeSet;
import de.dalrarix.ui.review.TestChangeSet;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class TestTreeNode extends DefaultMutableTreeNode implements DifferenceTreeNode {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept so that callers of getTestReplayResult can reach the test behind this node.
	 */
	private final TestReplayResult testReplayResult;

	public TestTreeNode( final TestReplayResult testReplayResult, final TestChangeSet testChangeSet,
			final ReViewOverviewModel reViewOverviewModel ) {
		super( testReplayResult.getName() );
		this.testReplayResult = testReplayResult;

		// Only the first action gets an initial action change set and every later one gets a
		// regular change set, so the order of the replay results decides which is which.
		boolean firstAction = true;

		for ( final ActionReplayResult actionReplayResult : testReplayResult.getActionReplayResults() ) {
			final ActionChangeSet actionChangeSet;

			if ( firstAction ) {
				actionChangeSet = testChangeSet.createInitialActionChangeSet( actionReplayResult.getDescription(),
						actionReplayResult.getGoldenMasterPath() );
				firstAction = false;
			} else {
				actionChangeSet = testChangeSet.createActionChangeSet( actionReplayResult.getDescription(),
						actionReplayResult.getGoldenMasterPath() );
			}

			// Normal actions and inserted or deleted actions get different node types; any other
			// execution type stops construction with an exception.
			switch ( actionReplayResult.getExecutionType() ) {
				case NORMAL:
					add( new ActionTreeNode( actionReplayResult, actionChangeSet, reViewOverviewModel ) );
					break;
				case INSERTION:
				case DELETION:
					add( new InsertedDeletedActionTreeNode( actionReplayResult, actionChangeSet, reViewOverviewModel ) );
					break;
				default:
					throw new UnsupportedOperationException(
							"Displaying " + actionReplayResult.getExecutionType() + " actions is not implemented so far." );
			}
		}

	}

	@Override
	public Component getTreeCellRendererComponent( final JTree tree, final Object value, final boolean selected,
			final boolean expanded, final boolean leaf, final int row, final boolean hasFocus ) {
		// The node renders only itself, so the tree must call it with value equal to this node.
		if ( value != this ) {
			throw new IllegalStateException( "This should not happen!" );
		}
		// The form has column spec "280" and a row of preferred height capped at 100dlu. The
		// background is the worst child result's color and the border reflects selection.
		return FormBuilder.create().columns( Integer.toString( 280 ) ).rows( "fill:[pref,100dlu]" )
				.background( getWorstActionResult().getColor() ).border( new RoundBorder( Color.BLACK, selected ) )
				.addLabel( "Test: " + getUserObject() ).xy( 1, 1 ).build();
	}

	@Override
	public WorstActionResult getWorstActionResult() {
		// Computed from the current children on each call, so adding or removing children changes
		// the result at once.
		return WorstActionResult.worstOf( children() );
	}

	@Override
	public JComponent createDetailsComponent( final PropertyChangeListener refreshListener ) {
		// A new view and model are built on each call and bound to this node.
		final TestDetailsView detailsView = new TestDetailsView( new TestDetailsModel() );
		detailsView.getModel().setTreeNode( this );
		return detailsView.getPanel();
	}

	public TestReplayResult getTestReplayResult() {
		return testReplayResult;
	}
}
