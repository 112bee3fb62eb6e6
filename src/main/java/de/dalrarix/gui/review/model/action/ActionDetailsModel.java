/*
 * Builds the detail view for one replayed action from the tree node the user selects.
 * updateFromNode refills an element-difference table model from that node's replay result, and the
 * nested provider supplies the title, path, text, editability and expected/actual screenshot lists
 * for the same node. The table model calls back into this model for the current node, editability
 * and property change support, so it is created in the constructor with a reference to this.
 * Screenshots are marked with the overview model's filter taken from the node.
 */
package de.dalrarix.gui.review.model.action;

import com.jgoodies.application.ResourceMap;

import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.review.model.DifferenceModel;
import de.dalrarix.gui.review.model.ReViewOverviewModel;
import de.dalrarix.gui.review.tree.ActionTreeNode;
import de.dalrarix.recheck.ignore.Filter;
import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.ui.actions.TargetNotFoundWrapper;
import de.dalrarix.ui.descriptors.RootElement;
import de.dalrarix.ui.diff.ElementDifference;
import de.dalrarix.ui.diff.RootElementDifference;
import de.dalrarix.ui.diff.StateDifference;
import de.dalrarix.ui.image.Screenshot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jdesktop.swingx.treetable.TreeTableModel;

public class ActionDetailsModel
		extends DifferenceModel<ActionTreeNode, String, ActionDetailsPicture> {

	/**
	 * Static so the static nested provider can read its title string without an outer instance.
	 */
	static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();

	private final ElementDifferencesTableModel elementDifferencesTableModel;
	private final ReViewOverviewModel overviewModel;

	public ActionDetailsModel( final ReViewOverviewModel overviewModel ) {
		// The provider is static and holds no reference to this model, so each of its methods
		// reads everything from the node passed in.
		super( new ActionDetailsProvider() );

		this.overviewModel = overviewModel;

		// Created last, after the fields it may query are set, since it reads the node,
		// editability and property change support through this model.
		elementDifferencesTableModel = new ElementDifferencesTableModel( this );
	}

	/**
	 * setNode runs first because the table model reads getNode() while refilling its rows to fetch
	 * the filter.
	 */
	public void updateFromNode( final ActionTreeNode actionTreeNode ) {
		setNode( actionTreeNode );

		final ActionReplayResult result = actionTreeNode.getReplayResult();

		// A result carrying windows shows only screenshots and no rows; this check takes
		// precedence over hasDifferences, matching getExpectedPicture.
		if ( result.hasWindows() ) {
			elementDifferencesTableModel.setElementDifferences( Collections.<ElementDifference> emptyList() );
			return;
		}

		if ( result.hasDifferences() ) {
			final List<ElementDifference> elementDiffList = getElementDifferences( actionTreeNode );
			elementDifferencesTableModel.setElementDifferences( elementDiffList );
		} else {
			elementDifferencesTableModel.setElementDifferences( Collections.<ElementDifference> emptyList() );
		}

	}

	/**
	 * Uses only the first root element difference; with two roots, for example two windows, the
	 * second root's element differences never reach the table. No roots gives a new empty list.
	 */
	private static List<ElementDifference> getElementDifferences( final ActionTreeNode actionTreeNode ) {
		final ActionReplayResult replayResult = actionTreeNode.getReplayResult();
		final StateDifference stateDiff = replayResult.getStateDifference();
		final List<RootElementDifference> rootElementDifferences = stateDiff.getRootElementDifferences();
		if ( rootElementDifferences.isEmpty() ) {
			return new ArrayList<ElementDifference>();
		}
		final RootElementDifference rootElementDifference = rootElementDifferences.get( 0 );
		return rootElementDifference.getElementDifferences();
	}

	/**
	 * Yields one screenshot per root element difference, in root order, each marked by that root's
	 * element difference under the given filter; whatever mark returns is added as is.
	 */
	static List<Screenshot> getExpectedScreenshots( final StateDifference stateDifference, final Filter filter ) {
		final List<Screenshot> screenshotList = new ArrayList<>();
		for ( final RootElementDifference elementDifference : stateDifference.getRootElementDifferences() ) {
			final Screenshot screenshot =
					elementDifference.getElementDifference().mark( elementDifference.getExpectedScreenshot(), filter );
			screenshotList.add( screenshot );
		}
		return screenshotList;
	}

	/**
	 * Same as getExpectedScreenshots but marks each root's actual screenshot.
	 */
	static List<Screenshot> getActualScreenshots( final StateDifference stateDifference, final Filter filter ) {
		final List<Screenshot> screenshotList = new ArrayList<>();
		for ( final RootElementDifference elementDifference : stateDifference.getRootElementDifferences() ) {
			final Screenshot screenshot =
					elementDifference.getElementDifference().mark( elementDifference.getActualScreenshot(), filter );
			screenshotList.add( screenshot );
		}
		return screenshotList;
	}

	@Override
	public TreeTableModel getTreeTableModel() {
		return elementDifferencesTableModel;
	}

	/**
	 * Supplies the header data and pictures for the selected action node to the DifferenceModel
	 * base class.
	 */
	private static class ActionDetailsProvider
			implements DifferenceProvider<ActionTreeNode, String, ActionDetailsPicture> {

		@Override
		public String getTitle( final ActionTreeNode selectedNode ) {
			return resourceMap.getString( "ActionDetailsView.title" );
		}

		@Override
		public String getPath( final ActionTreeNode selectedNode ) {
			return selectedNode.getReplayResult().getGoldenMasterPath();
		}

		@Override
		public String getText( final ActionTreeNode selectedNode ) {
			return selectedNode.getReplayResult().getDescription();
		}

		@Override
		public ActionDetailsPicture getExpectedPicture( final ActionTreeNode selectedNode ) {
			final ActionReplayResult replayResult = selectedNode.getReplayResult();
			// Windows are checked before differences, so a result with both shows the unmarked
			// window screenshots as expected picture.
			if ( replayResult.hasWindows() ) {
				final List<Screenshot> windowsShot = RootElement.getScreenshots( replayResult.getWindows() );
				return new ActionDetailsPicture( windowsShot );
			}
			if ( replayResult.hasDifferences() ) {
				final List<Screenshot> expectedScreenshots = getExpectedScreenshots(
						replayResult.getStateDifference(), selectedNode.getOverviewModel().getFilter() );
				return new ActionDetailsPicture( expectedScreenshots );
			}
			return new ActionDetailsPicture( Collections.<Screenshot> emptyList() );
		}

		@Override
		public ActionDetailsPicture getActualPicture( final ActionTreeNode selectedNode ) {
			final ActionReplayResult replayResult = selectedNode.getReplayResult();
			// Unlike the expected side, windows are not consulted here; without differences the
			// target-not-found screenshots are tried next, then an empty list.
			if ( replayResult.hasDifferences() ) {
				final List<Screenshot> actualScreenshots = getActualScreenshots(
						replayResult.getStateDifference(), selectedNode.getOverviewModel().getFilter() );
				return new ActionDetailsPicture( actualScreenshots );
			}
			final TargetNotFoundWrapper targetNotFound = replayResult.getTargetNotFoundWrapper();
			if ( targetNotFound != null ) {
				// Arrays.asList wraps the returned array as a fixed-size list.
				return new ActionDetailsPicture( Arrays.asList( targetNotFound.getActualWindowsScreenshots() ) );
			}
			return new ActionDetailsPicture( Collections.<Screenshot> emptyList() );
		}

		/**
		 * Editing needs a golden master, since accepting a difference updates it.
		 */
		@Override
		public boolean isEditable( final ActionTreeNode selectedNode ) {
			return selectedNode.hasGoldenMaster();
		}

	}

}
