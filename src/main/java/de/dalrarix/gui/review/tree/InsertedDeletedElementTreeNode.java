/*
 * Tree node for an element that was inserted or deleted. It wraps an ElementDifference whose
 * identifying-attributes difference must be an InsertedDeletedElementDifference. The side that is
 * non-null drives every method: insertions use the actual element, and deletions use the expected
 * element or its identifying attributes. Acceptance is read from the action change set passed in,
 * while accepting and unaccepting write to the overview model's accepted changes, and ignore state
 * lives in the model's ignore applier. Each mutator ends with nodeChanged so the tree redraws the
 * cell.
 */
package de.dalrarix.gui.review.tree;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.forms.builder.FormBuilder;

import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.RoundBorder;
import de.dalrarix.gui.review.WorstActionResult;
import de.dalrarix.gui.review.model.InsertedDeletedElementDetailsModel;
import de.dalrarix.gui.review.model.ReViewOverviewModel;
import de.dalrarix.gui.review.view.element.InsertedDeletedElementDetailsView;
import de.dalrarix.ui.descriptors.AttributeUtil;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.diff.ElementDifference;
import de.dalrarix.ui.diff.InsertedDeletedElementDifference;
import de.dalrarix.ui.image.ImageUtils;
import de.dalrarix.ui.image.Screenshot;
import de.dalrarix.ui.review.ActionChangeSet;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InsertedDeletedElementTreeNode extends DefaultMutableTreeNode implements DifferenceTreeNode {

	private static final Logger logger = LoggerFactory.getLogger( InsertedDeletedElementTreeNode.class );

	private static final long serialVersionUID = 1L;
	private static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();

	private final ElementDifference elementDifference;
	private final InsertedDeletedElementDifference inDelDifference;
	private final ActionChangeSet acceptedChanges;
	private final ReViewOverviewModel reViewModel;

	public InsertedDeletedElementTreeNode( final ElementDifference elementDifference,
			final ActionChangeSet acceptedChanges, final ReViewOverviewModel reViewModel ) {
		this.elementDifference = elementDifference;
		// The cast throws ClassCastException when the identifying-attributes difference is not of
		// the inserted/deleted kind.
		this.inDelDifference = (InsertedDeletedElementDifference) elementDifference.getIdentifyingAttributesDifference();
		this.acceptedChanges = acceptedChanges;
		this.reViewModel = reViewModel;
	}

	@Override
	public JComponent createDetailsComponent( final PropertyChangeListener selectListener ) {
		// The details model is filled from this node before the listener is registered and the
		// view built.
		final InsertedDeletedElementDetailsView detailsView = new InsertedDeletedElementDetailsView(
				new InsertedDeletedElementDetailsModel() );
		detailsView.getDetailsModel().updateDetails( this );
		detailsView.getDetailsModel().registerListener( selectListener );
		return detailsView.buildView();
	}

	@Override
	public Component getTreeCellRendererComponent( final JTree tree, final Object value, final boolean selected,
			final boolean expanded, final boolean leaf, final int row, final boolean hasFocus ) {
		// The renderer expects this node to render itself; any other value is treated as a
		// programming error.
		if ( value != this ) {
			throw new IllegalStateException( "This should not happen!" );
		}

		if ( reViewModel.getNodeFilter().isFiltered( this ) ) {
			return DifferenceTreeNode.emptyComponent;
		}

		// The cell is a single fixed 240-wide column holding one label.
		final int preferredWidth = 240;
		String differenceDescription;
		// An expected element means the element existed before and is gone now, so it is labelled
		// deleted. Otherwise the actual element is labelled inserted, which requires getActual to
		// be non-null.
		if ( inDelDifference.getExpected() != null ) {
			differenceDescription = resourceMap.getString( "InsertedDeletedElementTreeNode.deleted" ) + ": "
					+ inDelDifference.getExpected().toString();
		} else {
			differenceDescription = resourceMap.getString( "InsertedDeletedElementTreeNode.inserted" ) + ": "
					+ inDelDifference.getActual().toString();
		}
		return FormBuilder.create().columns( Integer.toString( preferredWidth ) ).rows( "fill:pref" )
				.background( getWorstActionResult().getColor() ).border( new RoundBorder( Color.BLACK, selected ) )
				.addLabel( differenceDescription ).xy( 1, 1 ).build();
	}

	@Override
	public String toString() {
		return inDelDifference.toString();
	}

	public ActionTreeNode getActionTreeNode() {
		TreeNode parent = getParent();
		// Climbs the ancestors until one is an ActionTreeNode and returns null if none is.
		while ( !( parent instanceof ActionTreeNode ) && ( parent != null ) ) {
			parent = parent.getParent();
		}
		return (ActionTreeNode) parent;
	}

	public Screenshot getExpectedScreenshot() {
		// Returns the element's own screenshot, or null on the side where the element is missing.
		return ( inDelDifference.getExpected() != null ? inDelDifference.getExpected().getScreenshot() : null );
	}

	public Screenshot getActualScreenshot() {
		return ( inDelDifference.getActual() != null ? inDelDifference.getActual().getScreenshot() : null );
	}

	public boolean isAcceptedChange() {
		// Inserted elements are looked up by the whole element, and deleted ones only by their
		// identifying attributes.
		if ( inDelDifference.isInserted() ) {
			return acceptedChanges.containsInsertChange( inDelDifference.getActual() );
		} else {
			return acceptedChanges.containsDeletedChange( inDelDifference.getExpected().getIdentifyingAttributes() );
		}
	}

	public boolean isMatchedByModel() {
		if ( inDelDifference.isInserted() ) {
			return reViewModel.getIgnoreApplier().matches( inDelDifference.getActual() );
		} else {
			return reViewModel.getIgnoreApplier().matches( inDelDifference.getExpected() );
		}
	}

	@Override
	public WorstActionResult getWorstActionResult() {
		// The node counts as accepted if either the change set contains the change or the ignore
		// applier matches the element.
		if ( isAcceptedChange() || isMatchedByModel() ) {
			return WorstActionResult.ACCEPTED;
		}
		return WorstActionResult.DIFFERENCE;
	}

	private Screenshot getAfterScreenshot() {
		// Without an enclosing action, a warning is logged and a null screenshot is passed to the
		// marking helper.
		if ( getActionTreeNode() == null ) {
			logger.warn( "No ActionTreeNode? Something seems wrong here!" );
			return null;
		}
		// Uses the first screenshot of the enclosing action
		return getActionTreeNode().getActualScreenshots().get( 0 );
	}

	public Screenshot getMarkedAfterScreenshot() {
		return ImageUtils.mark( getAfterScreenshot(),
				AttributeUtil.getAbsoluteOutline( getElementDifference().getIdentifyingAttributes() ) );
	}

	private Screenshot getBeforeScreenshot() {
		if ( getActionTreeNode() == null ) {
			logger.warn( "No ActionTreeNode? Something seems wrong here!" );
			return null;
		}
		// Uses the first screenshot of the enclosing action
		return getActionTreeNode().getExpectedScreenshots().get( 0 );
	}

	public Screenshot getMarkedBeforeScreenshot() {
		return ImageUtils.mark( getBeforeScreenshot(),
				AttributeUtil.getAbsoluteOutline( getElementDifference().getIdentifyingAttributes() ) );
	}

	/**
	 * Records acceptance in the model's accepted changes through the change-set method for all
	 * equal inserted or deleted changes, keyed like isAcceptedChange.
	 */
	public void acceptAllEqualChanges() {
		if ( inDelDifference.isInserted() ) {
			final Element actual = inDelDifference.getActual();
			reViewModel.getAcceptedChanges().addChangeSetForAllEqualInsertedChanges( actual );
		} else {
			final IdentifyingAttributes expected = inDelDifference.getExpected().getIdentifyingAttributes();
			reViewModel.getAcceptedChanges().addChangeSetForAllEqualDeletedChanges( expected );
		}
		reViewModel.getTreeModel().nodeChanged( this );
	}

	public void unacceptAllEqualChanges() {
		if ( inDelDifference.isInserted() ) {
			final Element actual = inDelDifference.getActual();
			reViewModel.getAcceptedChanges().removeChangeSetForAllEqualInsertedChanges( actual );
		} else {
			final IdentifyingAttributes expected = inDelDifference.getExpected().getIdentifyingAttributes();
			reViewModel.getAcceptedChanges().removeChangeSetForAllEqualDeletedChanges( expected );
		}
		reViewModel.getTreeModel().nodeChanged( this );
	}

	/**
	 * Ignores the whole element in the model's ignore applier, which isMatchedByModel then reports
	 * as matched.
	 */
	public void ignoreDifferenceElement() {
		if ( inDelDifference.isInserted() ) {
			final Element actual = inDelDifference.getActual();
			reViewModel.getIgnoreApplier().ignoreElement( actual );
		} else {
			final Element expected = inDelDifference.getExpected();
			reViewModel.getIgnoreApplier().ignoreElement( expected );
		}
		reViewModel.getTreeModel().nodeChanged( this );
	}

	public void unignoreDifferenceElement() {
		if ( inDelDifference.isInserted() ) {
			final Element actual = inDelDifference.getActual();
			reViewModel.getIgnoreApplier().unignoreElement( actual );
		} else {
			final Element expected = inDelDifference.getExpected();
			reViewModel.getIgnoreApplier().unignoreElement( expected );
		}
		reViewModel.getTreeModel().nodeChanged( this );
	}

	public InsertedDeletedElementDifference getInsertedDeletedDifference() {
		return inDelDifference;
	}

	public ElementDifference getElementDifference() {
		return elementDifference;
	}

	public ReViewOverviewModel getOverviewModel() {
		return reViewModel;
	}

	/**
	 * Needs an ActionTreeNode ancestor, because getActionTreeNode returns null when none exists.
	 */
	public boolean isParentActionMatched() {
		return getActionTreeNode().hasGoldenMaster();
	}
}
