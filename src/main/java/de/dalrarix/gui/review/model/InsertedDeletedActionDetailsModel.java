/*
 * Feeds the details view for an action replayed on only one side, through a private Provider that
 * reads everything from the node's ActionReplayResult. The expected side gets the target
 * screenshot only for a deletion and the actual side only for an insertion, so at most one side
 * shows a picture. No tree table model exists for this kind.
 */
package de.dalrarix.gui.review.model;

import com.jgoodies.application.ResourceMap;

import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.review.model.action.ActionDetailsPicture;
import de.dalrarix.gui.review.tree.InsertedDeletedActionTreeNode;
import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.ui.image.Screenshot;

import java.util.Collections;
import java.util.List;

import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * Details of an action that ran on one side only: its kind, golden master, description and target.
 */
public class InsertedDeletedActionDetailsModel
		extends DifferenceModel<InsertedDeletedActionTreeNode, String, ActionDetailsPicture> {

	private static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();

	public InsertedDeletedActionDetailsModel() {
		super( new Provider() );
	}

	public void updateDetails( final InsertedDeletedActionTreeNode node ) {
		setNode( node );
	}

	@Override
	public TreeTableModel getTreeTableModel() {
		return null;
	}

	private static class Provider
			implements DifferenceProvider<InsertedDeletedActionTreeNode, String, ActionDetailsPicture> {

		@Override
		public String getTitle( final InsertedDeletedActionTreeNode node ) {
			// The key is built from the lower-cased enum name; for example DELETION gives
			// InsertedDeletedActionDetailsView.deletion.
			return resourceMap.getString( "InsertedDeletedActionDetailsView."
					+ node.getReplayResult().getExecutionType().name().toLowerCase() );
		}

		@Override
		public String getPath( final InsertedDeletedActionTreeNode node ) {
			return node.getReplayResult().getGoldenMasterPath();
		}

		@Override
		public String getText( final InsertedDeletedActionTreeNode node ) {
			return node.getReplayResult().getDescription();
		}

		@Override
		public ActionDetailsPicture getExpectedPicture( final InsertedDeletedActionTreeNode node ) {
			return picture( node.getReplayResult(), ActionReplayResult.ExecutionType.DELETION );
		}

		@Override
		public ActionDetailsPicture getActualPicture( final InsertedDeletedActionTreeNode node ) {
			return picture( node.getReplayResult(), ActionReplayResult.ExecutionType.INSERTION );
		}

		private static ActionDetailsPicture picture( final ActionReplayResult result,
				final ActionReplayResult.ExecutionType side ) {
			// A side whose type does not match, or a missing target screenshot, gets an empty list
			// rather than null, so the picture always holds a non-null list.
			final List<Screenshot> shots = result.getExecutionType() == side && result.getTargetScreenshot() != null
					? Collections.singletonList( result.getTargetScreenshot() ) : Collections.emptyList();
			return new ActionDetailsPicture( shots );
		}
	}
}
