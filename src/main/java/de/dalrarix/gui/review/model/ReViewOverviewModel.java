/*
 * Holds the state of one report review: a Swing tree of suite nodes, a global change set applier
 * for accepted differences and a global ignore applier. setReport replaces the whole tree, and
 * each suite node gets this model so it can reach the appliers and filters. The two node filters
 * choose which tree nodes are hidden: accepted ones while hiding is on, and element differences
 * that the ignore rules match.
 */
package de.dalrarix.gui.review.model;

import de.dalrarix.gui.review.WorstActionResult;
import de.dalrarix.gui.review.tree.DifferenceTreeNode;
import de.dalrarix.gui.review.tree.ElementDifferenceTreeNode;
import de.dalrarix.gui.review.tree.SuiteTreeNode;
import de.dalrarix.recheck.ignore.Filter;
import de.dalrarix.recheck.review.GlobalIgnoreApplier;
import de.dalrarix.report.ReplayResult;
import de.dalrarix.report.SuiteReplayResult;
import de.dalrarix.review.GlobalChangeSetApplier;
import de.dalrarix.ui.review.ReviewResult;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The review of one report: its tree of suite nodes, the change sets the accepted differences go
 * to, and the ignore rules.
 */
public class ReViewOverviewModel {

	public interface NodeFilter {
		boolean isFiltered( DifferenceTreeNode node );
	}

	private final DefaultTreeModel treeModel = new DefaultTreeModel( new DefaultMutableTreeNode() );
	private final GlobalChangeSetApplier acceptedChanges = new GlobalChangeSetApplier();
	private final GlobalIgnoreApplier ignoreApplier = new GlobalIgnoreApplier();
	private final NodeFilter nodeFilter =
		node -> isHideAccepted() && node.getWorstActionResult() == WorstActionResult.ACCEPTED;
	private final NodeFilter elementFilter = node -> node instanceof ElementDifferenceTreeNode
			&& ignoreApplier.matches( ( (ElementDifferenceTreeNode) node ).getElementDifference().getElement() );

	public void setReport( final ReplayResult report ) {
		// Each report gets a new ReviewResult for its suite change sets, while the two appliers
		// are kept across reports.
		final ReviewResult reviewResult = new ReviewResult();
		final DefaultMutableTreeNode root = new DefaultMutableTreeNode( report );
		for ( final SuiteReplayResult suite : report.getSuiteReplayResults() ) {
			root.add( new SuiteTreeNode( suite,
					reviewResult.createSuiteChangeSet( suite.getSuiteName(), suite.getExecSuiteUuid() ), this ) );
		}
		// setRoot makes the tree model notify its listeners, so bound trees refresh; the root node
		// holds the report itself.
		treeModel.setRoot( root );
	}

	public DefaultTreeModel getTreeModel() {
		return treeModel;
	}

	public GlobalChangeSetApplier getAcceptedChanges() {
		return acceptedChanges;
	}

	public GlobalIgnoreApplier getIgnoreApplier() {
		return ignoreApplier;
	}

	/**
	 * Returns the same ignore applier, typed as a Filter.
	 */
	public Filter getFilter() {
		return ignoreApplier;
	}

	public NodeFilter getNodeFilter() {
		return nodeFilter;
	}

	public NodeFilter getElementFilter() {
		return elementFilter;
	}

	public boolean isHideAccepted() {
		return false;
	}

	public boolean isGoldenMasterCheckEnabled() {
		return true;
	}
}
