/*
 * Tree node for an action that the replay reports as inserted or deleted, labelled with the replay
 * result's description. The constructor registers the replay result with its action change set in
 * the overview model's accepted changes, so building a node changes shared model state. Rendering
 * reuses ActionTreeNode's cell panel with the target screenshot and a color from
 * getWorstActionResult. The details view is filled from this node.
 */
package de.dalrarix.gui.review.tree;

import de.dalrarix.gui.review.WorstActionResult;
import de.dalrarix.gui.review.model.InsertedDeletedActionDetailsModel;
import de.dalrarix.gui.review.model.ReViewOverviewModel;
import de.dalrarix.gui.review.view.InsertedDeletedActionDetailsView;
import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.ui.review.ActionChangeSet;

import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class InsertedDeletedActionTreeNode extends DefaultMutableTreeNode implements DifferenceTreeNode {

	private static final long serialVersionUID = 1L;

	private final ActionReplayResult replayResult;
	private final ReViewOverviewModel overviewModel;

	public InsertedDeletedActionTreeNode( final ActionReplayResult replayResult, final ActionChangeSet acceptedChanges,
			final ReViewOverviewModel overviewModel ) {
		// The description becomes the user object, which rendering reads back through toString.
		super( replayResult.getDescription() );
		this.replayResult = replayResult;
		this.overviewModel = overviewModel;
		// Registration happens once per node, at construction, in the model's shared accepted
		// changes.
		overviewModel.getAcceptedChanges().introduce( replayResult, acceptedChanges );
	}

	@Override
	public Component getTreeCellRendererComponent( final JTree tree, final Object value, final boolean selected,
			final boolean expanded, final boolean leaf, final int row, final boolean hasFocus ) {
		// A node hidden by the node filter renders as the shared empty component.
		if ( overviewModel.getNodeFilter().isFiltered( this ) ) {
			return DifferenceTreeNode.emptyComponent;
		}
		return ActionTreeNode.createCellPanel( getUserObject().toString(), replayResult.getTargetScreenshot(),
				getWorstActionResult().getColor(), selected );
	}

	@Override
	public WorstActionResult getWorstActionResult() {
		// isAccepted returns false as written, so every node of this type reports DIFFERENCE and
		// is colored that way.
		if ( isAccepted() ) {
			return WorstActionResult.ACCEPTED;
		}
		return WorstActionResult.DIFFERENCE;
	}

	@Override
	public JComponent createDetailsComponent( final PropertyChangeListener selectListener ) {
		// The details model is updated from this node before the view is built.
		final InsertedDeletedActionDetailsView detailsView = new InsertedDeletedActionDetailsView(
				new InsertedDeletedActionDetailsModel() );
		detailsView.getModel().updateDetails( this );
		return detailsView.buildView();
	}

	public ActionReplayResult getReplayResult() {
		return replayResult;
	}

	public boolean isAccepted() {
		return false;
	}
}
