/*
 * Details view for an action replayed on one side only: it fills its DifferenceView base with
 * picture and path views and supplies no tree table.
 */
package de.dalrarix.gui.review.view;

import de.dalrarix.gui.StripedTreeTable;
import de.dalrarix.gui.review.model.InsertedDeletedActionDetailsModel;
import de.dalrarix.gui.review.model.action.ActionDetailsPicture;
import de.dalrarix.gui.review.tree.InsertedDeletedActionTreeNode;
import de.dalrarix.gui.review.view.action.ActionDetailsPictureView;
import de.dalrarix.gui.util.View;
import de.dalrarix.ui.Path;

import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * Details view of an action that ran on one side only: its target on that side, no table.
 */
public class InsertedDeletedActionDetailsView extends
		DifferenceView<InsertedDeletedActionDetailsModel, InsertedDeletedActionTreeNode, String, ActionDetailsPicture> {

	public InsertedDeletedActionDetailsView( final InsertedDeletedActionDetailsModel model ) {
		super( model );
	}

	@Override
	protected StripedTreeTable createTreeTable( final TreeTableModel treeModel, final boolean hasCheckBoxHeaders ) {
		// Returns no table, in line with the model, which reports no tree table model.
		return null;
	}

	@Override
	protected View createPictureView( final ActionDetailsPicture picture ) {
		return new ActionDetailsPictureView( picture );
	}

	@Override
	protected View createPathView( final Path path ) {
		// The path is shown as plain text from its toString.
		return View.ofText( path.toString() );
	}
}
