/*
 * Builds the top tree node for one replayed suite. The constructor adds one TestTreeNode child per
 * test result, in the order of the result list. Each child gets a fresh test change set created
 * from the shared suite change set. The renderer draws an opaque 18-point label whose background
 * follows the worst result among the children, and the details pane is a suite summary view filled
 * from this node.
 */
package de.dalrarix.gui.review;

import de.dalrarix.elementcollection.RecheckIgnore;
import de.dalrarix.gui.RoundBorder;
import de.dalrarix.report.SuiteReplayResult;
import de.dalrarix.report.TestReplayResult;
import de.dalrarix.ui.review.SuiteChangeSet;
import de.dalrarix.ui.review.TestChangeSet;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class SuiteTreeNode extends DefaultMutableTreeNode implements DifferenceTreeNode {

	private static final long serialVersionUID = 1L;

	private final SuiteReplayResult suiteReplayResult;

	public SuiteTreeNode( final SuiteReplayResult suiteReplayResult,
			final SuiteChangeSet suiteChangeSet,
			final RecheckIgnore recheckIgnore,
			final ReViewOverviewModel changesByFile ) {
		super( suiteReplayResult.getSuiteName() );
		this.suiteReplayResult = suiteReplayResult;

		for ( final TestReplayResult testReplayResult : suiteReplayResult.getTestReplayResults() ) {
			// A new test change set is taken from suiteChangeSet on every pass, so each test
			// records its actions into its own set.
			final TestChangeSet testChangeSet = suiteChangeSet.createTestChangeSet();
			add( new TestTreeNode( testReplayResult, testChangeSet, recheckIgnore, changesByFile ) );
		}
	}

	@Override
	public Component getTreeCellRendererComponent( final JTree tree, final Object value, final boolean sel,
			final boolean expanded, final boolean leaf, final int row, final boolean hasFocus ) {
		// The renderer only draws this node itself; being asked to render any other value throws
		// instead of returning a wrong label.
		if ( value != this ) {
			throw new IllegalStateException( "This should not happen!" );
		}
		final JLabel label = new JLabel( "Suite: " + suiteReplayResult.getSuiteName() );
		label.setFont( label.getFont().deriveFont( 18f ) );
		label.setBorder( new RoundBorder( Color.BLACK ) );
		label.setBackground( getWorstActionResult().getBackground() );
		label.setOpaque( true );
		return label;
	}

	@Override
	public WorstActionResult getWorstActionResult() {
		// Recomputed on every call by walking the children, so each render picks up the current
		// state of the tests below.
		return WorstActionResult.worstOf( children() );
	}

	public String getSuiteName() {
		return suiteReplayResult.getSuiteName();
	}

	@Override
	public JComponent createDetailsComponent( final PropertyChangeListener propertyChangeListener ) {
		final SuiteDetailsView view = new SuiteDetailsView( new SuiteDetailsModel() );
		view.getModel().update( this );
		return view.buildPanel();
	}

	public SuiteReplayResult getSuiteReplayResult() {
		return suiteReplayResult;
	}

}
