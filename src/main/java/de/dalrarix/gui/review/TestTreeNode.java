/*
 * Builds the tree node for one replayed test. The constructor walks the test's action results in
 * order and opens an action change set for each within the given test change set. It then adds a
 * child chosen by execution type: ActionTreeNode for normal actions, InsertedDeletedActionTreeNode
 * for insertions and deletions. Any other execution type stops construction with an
 * UnsupportedOperationException. Rendering shows an opaque 16-point label coloured by the worst
 * child result, and the details pane is a test summary view filled from this node.
 */
package de.dalrarix.gui.review;

import de.dalrarix.elementcollection.RecheckIgnore;
import de.dalrarix.gui.RoundBorder;
import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.report.TestReplayResult;
import de.dalrarix.ui.review.ActionChangeSet;
import de.dalrarix.ui.review.TestChangeSet;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class TestTreeNode extends DefaultMutableTreeNode implements DifferenceTreeNode {

	private static final long serialVersionUID = 1L;

	private final TestReplayResult testReplayResult;

	public TestTreeNode( final TestReplayResult testReplayResult,
			final TestChangeSet testChangeSet,
			final RecheckIgnore recheckIgnore,
			final ReViewOverviewModel changesByFile ) {
		super( testReplayResult.getName() );
		this.testReplayResult = testReplayResult;

		// the first action starts the change set, all later ones are added to it
		boolean startActionChangeSet = true;
		for ( final ActionReplayResult actionReplayResult : testReplayResult.getActionReplayResults() ) {
			final ActionChangeSet actionChangeSet;
			if ( startActionChangeSet ) {
				actionChangeSet = testChangeSet.startActionChangeSet( actionReplayResult.getDescription(),
						actionReplayResult.getStateFilePath() );
				// Cleared here so later passes take the else branch; with no actions neither
				// method is called and the node has no children.
				startActionChangeSet = false;
			} else {
				actionChangeSet = testChangeSet.addActionChangeSet( actionReplayResult.getDescription(),
						actionReplayResult.getStateFilePath() );
			}
			// The change set is opened before this type check, so an unsupported action type
			// throws only after its change set was already started or added.
			switch ( actionReplayResult.getExecutionType() ) {
				case NORMAL:
					add( new ActionTreeNode( actionReplayResult, actionChangeSet, recheckIgnore, changesByFile ) );
					break;
				// Insertions and deletions share one node type, which is built without the
				// RecheckIgnore.
				case INSERTION:
				case DELETION:
					add( new InsertedDeletedActionTreeNode( actionReplayResult, actionChangeSet, changesByFile ) );
					break;
				default:
					throw new UnsupportedOperationException( "Displaying " + actionReplayResult.getExecutionType()
							+ " actions is not implemented so far." );
			}
		}
	}

	@Override
	public Component getTreeCellRendererComponent( final JTree tree, final Object value, final boolean sel,
			final boolean expanded, final boolean leaf, final int row, final boolean hasFocus ) {
		// Only drawing itself is supported; any other value throws.
		if ( value != this ) {
			throw new IllegalStateException( "This should not happen!" );
		}
		// The user object is the test name passed to super in the constructor.
		final JLabel label = new JLabel( "Test: " + getUserObject() );
		label.setFont( label.getFont().deriveFont( 16f ) );
		label.setBorder( new RoundBorder( Color.BLACK ) );
		label.setBackground( getWorstActionResult().getBackground() );
		label.setOpaque( true );
		return label;
	}

	@Override
	public WorstActionResult getWorstActionResult() {
		return WorstActionResult.worstOf( children() );
	}

	@Override
	public JComponent createDetailsComponent( final PropertyChangeListener propertyChangeListener ) {
		final TestDetailsView view = new TestDetailsView( new TestDetailsModel() );
		view.getModel().update( this );
		return view.buildPanel();
	}

	public TestReplayResult getTestReplayResult() {
		return testReplayResult;
	}
}
