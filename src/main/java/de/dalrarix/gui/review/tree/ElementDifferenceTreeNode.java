/*
 * Tree node that shows one element's attribute differences in the review tree and hands them to
 * the details view. The constructor wraps the element difference, the action's accepted change set
 * and the model's accepted changes and ignore applier in an AcceptableElementDifference, and all
 * accept, ignore and query calls go through that wrapper. Rendering reads the overview model's
 * node and element filters, its hide-accepted flag and its filter, so a cell's content and color
 * follow model state. Each mutator ends with nodeChanged on the model's tree model so the JTree
 * redraws the cell. Screenshot accessors walk up to the enclosing ActionTreeNode and use its first
 * expected or actual screenshot.
 */
package de.dalrarix.gui.review.tree;

import com.jgoodies.forms.builder.FormBuilder;

import de.dalrarix.gui.RoundBorder;
import de.dalrarix.gui.review.WorstActionResult;
import de.dalrarix.gui.review.model.ReViewOverviewModel;
import de.dalrarix.gui.review.model.element.ElementDifferenceDetailsModel;
import de.dalrarix.gui.review.view.element.ElementDifferenceDetailsView;
import de.dalrarix.recheck.image.ImageDiffCalcFactory;
import de.dalrarix.recheck.image.ImageDifference;
import de.dalrarix.recheck.image.ImageDifferenceCalculator;
import de.dalrarix.ui.descriptors.AttributeUtil;
import de.dalrarix.ui.diff.AttributeDifference;
import de.dalrarix.ui.diff.ElementDifference;
import de.dalrarix.ui.image.ImageUtils;
import de.dalrarix.ui.image.Screenshot;
import de.dalrarix.ui.review.ActionChangeSet;
import de.dalrarix.review.AcceptableElementDifference;
import de.dalrarix.ui.diff.StringDifference;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElementDifferenceTreeNode extends DefaultMutableTreeNode implements DifferenceTreeNode {

	private static final Logger logger = LoggerFactory.getLogger( ElementDifferenceTreeNode.class );
	private static final long serialVersionUID = 1L;
	/**
	 * One calculator is shared by all instances, taken once at class load from the factory's
	 * configuration, and used only by getDiffScreenshot.
	 */
	private static final ImageDifferenceCalculator imageDiffCalculator = ImageDiffCalcFactory
			.getConfiguredImageDifferenceCalculator();

	private final AcceptableElementDifference acceptableElementDiff;
	private final ReViewOverviewModel reViewModel;

	/**
	 * reViewModel must be non-null, since its accepted changes and ignore applier are read while
	 * building the wrapper.
	 */
	public ElementDifferenceTreeNode(final ElementDifference elementDifference, final ActionChangeSet accepted,
			final ReViewOverviewModel reViewModel) {
		this.reViewModel = reViewModel;
		this.acceptableElementDiff = new AcceptableElementDifference( elementDifference, accepted,
				reViewModel.getAcceptedChanges(), reViewModel.getIgnoreApplier() );
	}

	@Override
	public JComponent createDetailsComponent( final PropertyChangeListener selectListener ) {
		// The model is filled from this node before the view is built, and the select listener is
		// registered on the model so selections made in the details view reach the caller.
		final ElementDifferenceDetailsModel model = new ElementDifferenceDetailsModel( reViewModel.getIgnoreApplier() );
		model.updateDetails( this );
		final ElementDifferenceDetailsView detailsView = new ElementDifferenceDetailsView( model );
		model.registerListener( selectListener );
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
		// A node hidden by either the node filter or the element filter renders as the shared
		// empty component instead of a panel.
		if ( reViewModel.getNodeFilter().isFiltered( this ) || reViewModel.getElementFilter().isFiltered( this ) ) {
			return DifferenceTreeNode.emptyComponent;
		}
		final int preferredWidth = 115 * 2 + 10;
		// Expected values on the left, actual values on the right
		return FormBuilder.create().columns( "115, 10, 115" ).rows( "fill:[pref,100dlu]" )
				.background( getWorstActionResult().getColor() ).border( new RoundBorder( Color.BLACK, selected ) )
				.add( buildExpectedDifferenceLabels() ).xy( 1, 1 ).add( buildActualDifferenceLabels() ).xy( 3, 1 )
				.build();
	}

	/**
	 * Builds the right-hand column with one label per shown attribute difference, described as the
	 * actual value relative to the expected one.
	 */
	private Component buildActualDifferenceLabels() {
		final FormBuilder formBuilder = FormBuilder.create().columns( "fill:50dlu:grow" ).rows( "" );
		int currentRow = 1;
		for ( final AttributeDifference difference : acceptableElementDiff.getAllAttributeDifferences() ) {
			// A difference passes when the wrapper reports it neither accepted nor ignored, or
			// whenever hide-accepted is off. The filter check below then drops filter-matched
			// differences in both cases.
			if ( ( !acceptableElementDiff.isAccepted( difference )
					&& !acceptableElementDiff.isIgnored( difference ) ) || !reViewModel.isHideAccepted() ) {
				if ( !isIgnored( difference ) ) {
					final String percieved = StringDifference.describeDifference( difference.getActual(),
							difference.getExpected() );
					// Each label gets a pref row and then a 3dlu gap, so currentRow advances by
					// two. For example, three shown differences give six rows, with labels at rows
					// 1, 3 and 5.
					formBuilder.appendRows( "p, 3dlu," );
					formBuilder.add( new JLabel( difference.getKey() + " = " + percieved ) ).xy( 1, currentRow );
					currentRow += 2;
				}
			}
		}
		return formBuilder.build();
	}

	/**
	 * Mirrors buildActualDifferenceLabels for the left column. Only the argument order to
	 * describeDifference changes, so the text describes expected relative to actual.
	 */
	private Component buildExpectedDifferenceLabels() {
		final FormBuilder formBuilder = FormBuilder.create().columns( "fill:50dlu:grow" ).rows( "" );
		int currentRow = 1;
		for ( final AttributeDifference difference : acceptableElementDiff.getAllAttributeDifferences() ) {
			if ( ( !acceptableElementDiff.isAccepted( difference )
					&& !acceptableElementDiff.isIgnored( difference ) ) || !reViewModel.isHideAccepted() ) {
				if ( !isIgnored( difference ) ) {
					final String percieved = StringDifference.describeDifference( difference.getExpected(),
							difference.getActual() );
					formBuilder.appendRows( "p, 3dlu," );
					formBuilder.add( new JLabel( difference.getKey() + " = " + percieved ) ).xy( 1, currentRow );
					currentRow += 2;
				}
			}
		}
		return formBuilder.build();
	}

	@Override
	public String toString() {
		return getElementDifference().toString();
	}

	/**
	 * Cuts the enclosing action's first expected screenshot down to this element's absolute
	 * outline.
	 */
	public Screenshot getCroppedBeforeScreenshot() {
		return ImageUtils.cutImage( getBeforeScreenshot(),
				AttributeUtil.getAbsoluteOutline( getElementDifference().getIdentifyingAttributes() ) );
	}

	/**
	 * Looks for an attribute difference keyed "screenshot". With no actual image it returns null.
	 * With no expected image it returns the actual image. With both it returns a computed
	 * difference image named after the actual's persistence prefix plus "_diff". Without such an
	 * attribute it falls back to the cropped first actual screenshot of the enclosing action.
	 */
	public Screenshot getDiffScreenshot() {
		for ( final AttributeDifference attributeDiff : getElementDifference()
				.getAttributeDifferences( null ) ) {
			if ( attributeDiff.getKey().equals( "screenshot" ) ) {
				final Screenshot actual = (Screenshot) attributeDiff.getActual();
				if ( actual == null ) {
					return null;
				}

				final Screenshot expected = (Screenshot) attributeDiff.getExpected();
				if ( expected == null ) {
					return actual;
				}

				final ImageDifference diff = imageDiffCalculator.compare( expected, actual );
				return ImageUtils.image2Screenshot( actual.getPersistenceIdPrefix() + "_diff",
						diff.getDifferenceImage() );
			}
		}

		return ImageUtils.cutImage( getAfterScreenshot(),
				AttributeUtil.getAbsoluteOutline( getElementDifference().getIdentifyingAttributes() ) );
	}

	public ElementDifference getElementDifference() {
		return acceptableElementDiff.getElementDifference();
	}

	public ActionTreeNode getActionTreeNode() {
		// Climbs the ancestors until one is an ActionTreeNode and returns null if none is.
		// getBeforeScreenshot and getAfterScreenshot turn that null into a warning and a null
		// screenshot.
		TreeNode parent = getParent();
		while ( parent != null && !( parent instanceof ActionTreeNode ) ) {
			parent = parent.getParent();
		}
		return (ActionTreeNode) parent;
	}

	@Override
	public WorstActionResult getWorstActionResult() {
		// The result drives the cell background color: ACCEPTED when the wrapper reports the
		// difference acceptable under the model's current filter, DIFFERENCE otherwise.
		if ( acceptableElementDiff.isAcceptable( reViewModel.getFilter() ) ) {
			return WorstActionResult.ACCEPTED;
		}
		return WorstActionResult.DIFFERENCE;
	}

	private Screenshot getBeforeScreenshot() {
		// Without an enclosing action there is no screenshot to pick, so null goes back to the
		// cropping and marking callers.
		if ( getActionTreeNode() == null ) {
			logger.warn( "No ActionTreeNode? Something seems wrong here!" );
			return null;
		}
		// Uses the first screenshot of the enclosing action
		return getActionTreeNode().getExpectedScreenshots().get( 0 );
	}

	/**
	 * Unlike the cropped variant, this draws the element's outline on the full screenshot instead
	 * of cutting it out.
	 */
	public Screenshot getMarkedBeforeScreenshot() {
		return ImageUtils.mark( getBeforeScreenshot(),
				AttributeUtil.getAbsoluteOutline( getElementDifference().getIdentifyingAttributes() ) );
	}

	private Screenshot getAfterScreenshot() {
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

	public List<AttributeDifference> getAllAttributeDifferences() {
		return acceptableElementDiff.getAllAttributeDifferences();
	}

	public boolean isAccepted( final AttributeDifference attributeDiff ) {
		return acceptableElementDiff.isAccepted( attributeDiff );
	}

	/**
	 * Ignored here means that the model's filter matches this element and attribute. This is
	 * separate from the wrapper's own ignore state, which isAcceptedByUser reads.
	 */
	public boolean isIgnored( final AttributeDifference attributeDiff ) {
		if ( reViewModel.getFilter().matches( acceptableElementDiff.getElementDifference().getElement(),
				attributeDiff ) ) {
			return true;
		}
		return false;
	}

	public boolean isAcceptedByUser( final AttributeDifference attributeDiff ) {
		return acceptableElementDiff.isIgnored( attributeDiff );
	}

	/**
	 * Each of the four mutators updates the wrapper and then notifies the tree model, so the
	 * cell's labels and color are recomputed on the next render.
	 */
	public void acceptDifference( final AttributeDifference attributeDiff ) {
		acceptableElementDiff.acceptEqualChanges( attributeDiff );
		reViewModel.getTreeModel().nodeChanged( this );
	}

	public void rejectDifference( final AttributeDifference attributeDiff ) {
		acceptableElementDiff.unacceptEqualChanges( attributeDiff );
		reViewModel.getTreeModel().nodeChanged( this );
	}

	public void unacceptDifference( final AttributeDifference attributeDiff ) {
		acceptableElementDiff.ignoreDifference( attributeDiff );
		reViewModel.getTreeModel().nodeChanged( this );
	}

	public void unrejectDifference( final AttributeDifference attributeDiff ) {
		acceptableElementDiff.unignoreDifference( attributeDiff );
		reViewModel.getTreeModel().nodeChanged( this );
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
