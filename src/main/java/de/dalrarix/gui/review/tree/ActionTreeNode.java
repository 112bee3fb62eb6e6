/*
 * Tree node for one replayed action. The constructor registers the action's change set with the
 * overview model's accepted changes and builds child nodes from the state difference. The node
 * renders as a colored panel labeled with the action description, in the color of its worst
 * result. It picks a details view by checking, in order, for target not found, a thrown error, no
 * differences, or differences. The worst result is ERROR for the first two cases and otherwise the
 * worst of its children. hasGoldenMaster checks whether the golden master can be loaded.
 */
package de.dalrarix.gui.review.tree;

import com.jgoodies.forms.builder.FormBuilder;

import de.dalrarix.gui.RoundBorder;
import de.dalrarix.gui.review.WorstActionResult;
import de.dalrarix.gui.review.model.ReViewOverviewModel;
import de.dalrarix.gui.review.model.TargetNotFoundDetailsModel;
import de.dalrarix.gui.review.model.action.ActionDetailsModel;
import de.dalrarix.gui.review.model.action.ActionDetailsWithoutDiffsModel;
import de.dalrarix.gui.review.view.ErrorDetailsView;
import de.dalrarix.gui.review.view.TargetNotFoundDetailsView;
import de.dalrarix.gui.review.view.action.ActionDetailsView;
import de.dalrarix.gui.review.view.action.ActionDetailsWithoutDiffsView;
import de.dalrarix.gui.util.SwingUtils;
import de.dalrarix.recheck.persistence.GoldenMasterProvider;
import de.dalrarix.recheck.persistence.GoldenMasterProviderImpl;
import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.ui.diff.ElementDifference;
import de.dalrarix.ui.diff.RootElementDifference;
import de.dalrarix.ui.image.Screenshot;
import de.dalrarix.ui.review.ActionChangeSet;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionTreeNode extends DefaultMutableTreeNode implements DifferenceTreeNode {

	private static final Logger logger = LoggerFactory.getLogger( ActionTreeNode.class );

	private static final long serialVersionUID = 1L;

	private final ActionReplayResult replayResult;
	private final ReViewOverviewModel overviewModel;

	public ActionTreeNode( final ActionReplayResult replayResult, final ActionChangeSet actionChangeSet,
			final ReViewOverviewModel overviewModel ) {
		// The description becomes the user object, and the cell label later reads it back.
		super( replayResult.getDescription() );
		this.replayResult = replayResult;
		this.overviewModel = overviewModel;
		// Registration happens before the early returns, so an action is registered even when it
		// has no differences.
		overviewModel.getAcceptedChanges().introduce( replayResult, actionChangeSet );

		// Without a state difference the node stays a leaf.
		if ( replayResult.getStateDifference() == null ) {
			return;
		}
		final List<RootElementDifference> rootElementDifferences =
			replayResult.getStateDifference().getRootElementDifferences();
		if ( rootElementDifferences == null || rootElementDifferences.size() == 0 ) {
			return;
		}

		// With exactly one root, its element differences hang directly under the action and no
		// root level is added. For example, one root with three differing elements gives three
		// children.
		if ( rootElementDifferences.size() == 1 ) {
			final RootElementDifference rootDiff = rootElementDifferences.get( 0 );
			final Collection<ElementDifference> diffs = rootDiff.getElementDifferences();
			for ( final ElementDifference ed : diffs ) {
				if ( ed.isInsertionOrDeletion() ) {
					add( new InsertedDeletedElementTreeNode( ed, actionChangeSet, overviewModel ) );
				} else {
					// Elements whose immediate differences list is empty get no node.
					if ( !ed.getImmediateDifferences().isEmpty() ) {
						add( new ElementDifferenceTreeNode( ed, actionChangeSet, overviewModel ) );
					}
				}
			}
		} else {
			// With several roots, each root becomes one child, so the roots can be told apart.
			for ( final RootElementDifference rootDiff : rootElementDifferences ) {
				if ( rootDiff.getElementDifference().isInsertionOrDeletion() ) {
					add( new InsertedDeletedElementTreeNode( rootDiff.getElementDifference(), actionChangeSet,
							overviewModel ) );
				} else {
					add( new RootElementDifferenceTreeNode( rootDiff, actionChangeSet, overviewModel ) );
				}
			}
		}
	}

	@Override
	public JComponent createDetailsComponent( final PropertyChangeListener listener ) {
		// The checks run in this order, so target-not-found wins over a thrown error, and a thrown
		// error wins over having no differences.
		if ( replayResult.getTargetNotFoundWrapper() != null ) {
			final TargetNotFoundDetailsView targetNotFoundDetailsView =
				new TargetNotFoundDetailsView( new TargetNotFoundDetailsModel() );
			targetNotFoundDetailsView.getModel().setTargetNotFound( replayResult.getTargetNotFoundWrapper() );
			return targetNotFoundDetailsView.buildPanel();
		} else if ( replayResult.getThrowableWrapper() != null ) {
			return new ErrorDetailsView( getReplayResult() ).buildPanel();
		} else if ( !replayResult.hasDifferences() ) {
			final ActionDetailsWithoutDiffsView detailsWithoutDiffsView =
				new ActionDetailsWithoutDiffsView( new ActionDetailsWithoutDiffsModel() );
			detailsWithoutDiffsView.getModel().setReplayResult( replayResult );
			return detailsWithoutDiffsView.buildPanel();
		} else {
			final ActionDetailsModel detailsModel = new ActionDetailsModel( overviewModel );
			// The model is filled from this node before the view is built. The listener is
			// registered only in this branch, so only the view with differences reports changes.
			detailsModel.updateFromNode( this );
			final ActionDetailsView detailsView = new ActionDetailsView( detailsModel );
			detailsModel.registerListener( listener );
			return detailsView.buildView();
		}
	}

	@Override
	public Component getTreeCellRendererComponent( final JTree tree, final Object value, final boolean sel,
			final boolean expanded, final boolean leaf, final int row, final boolean hasFocus ) {
		// Each node renders only itself; the renderer is expected to be called with the node as
		// its value.
		if ( value != this ) {
			throw new IllegalStateException( "This should not happen!" );
		}
		// A filtered node returns the shared zero-size label, so its row takes no space.
		if ( overviewModel.getNodeFilter().isFiltered( this ) ) {
			return emptyComponent;
		}
		return createCellPanel( getUserObject().toString(), replayResult.getTargetScreenshot(),
				getWorstActionResult().getColor(), sel );
	}

	public static JPanel createCellPanel( final String description, final Screenshot screenshot, final Color color,
			final boolean sel ) {
		final FormBuilder builder = FormBuilder.create().columns( Integer.toString( 260 ) )
				.rows( "fill:[pref, 100dlu]" ).background( color ).border( new RoundBorder( Color.BLACK, sel ) )
				.add( SwingUtils.createLabel( description ) ).xy( 1, 1 );
		return builder.build();
	}

	@Override
	public WorstActionResult getWorstActionResult() {
		// Errors override whatever the children report.
		if ( replayResult.getTargetNotFoundWrapper() != null || replayResult.getThrowableWrapper() != null ) {
			return WorstActionResult.ERROR;
		}
		return WorstActionResult.worstOf( children() );
	}

	public List<Screenshot> getExpectedScreenshots() {
		// Requires a state difference; the constructor shows that it can be null for some actions.
		return replayResult.getStateDifference().getExpectedScreenshots();
	}

	public List<Screenshot> getActualScreenshots() {
		return replayResult.getStateDifference().getActualScreenshots();
	}

	public ActionReplayResult getReplayResult() {
		return replayResult;
	}

	public ReViewOverviewModel getOverviewModel() {
		return overviewModel;
	}

	public boolean hasGoldenMaster() {
		// When the check is disabled, the method returns false without trying to load anything.
		if ( !overviewModel.isGoldenMasterCheckEnabled() ) {
			return false;
		}

		final GoldenMasterProvider goldenMasterProvider = new GoldenMasterProviderImpl( null );
		try {
			// The loaded result is discarded; only whether loading succeeds counts, and any
			// exception gives false.
			goldenMasterProvider.getGoldenMaster( replayResult.getGoldenMasterPath() );
			return true;
		} catch ( final Exception e ) {
			return false;
		}
	}

}
