/*
 * Backs the details pane for a single element-difference tree node. updateDetails must run first:
 * it sets the node, fills the attribute table and sets the ignored flag from whether the ignore
 * applier matches the element. The nested provider gives the generic base model the title, path,
 * text, before and after pictures and editability for that node. setIgnored writes the user's
 * choice back through the applier, refreshes the node in the overview tree and fires a
 * "WorstActionResult" event with the node's new color so listeners can recolor.
 */
package de.dalrarix.gui.review.model.element;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.review.model.DifferenceDetailsModel;
import de.dalrarix.gui.review.model.DifferenceModel;
import de.dalrarix.gui.review.tree.ElementDifferenceTreeNode;
import de.dalrarix.recheck.review.GlobalIgnoreApplier;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.descriptors.Element;

import org.jdesktop.swingx.treetable.TreeTableModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElementDifferenceDetailsModel
		extends DifferenceModel<ElementDifferenceTreeNode, Path, ElementDifferencePicture> {

	private static final Logger logger = LoggerFactory.getLogger( DifferenceDetailsModel.class );

	final static ResourceMap resourceMap = ReTestResourceManager.getResourceMap();

	private final ValueDifferencesTableModel tableModel;
	private final ValueModel ignoredModel;

	private final GlobalIgnoreApplier ignoreApplier;

	public ElementDifferenceDetailsModel( final GlobalIgnoreApplier ignoreApplier ) {
		super( new ElementDifferenceProvider() );
		// The table model keeps a back-reference to this model to read the current node and
		// whether the node is editable.
		tableModel = new ValueDifferencesTableModel( this );
		// Starts as false and is overwritten by every updateDetails call.
		ignoredModel = new ValueHolder( false );
		this.ignoreApplier = ignoreApplier;
	}

	@Override
	public TreeTableModel getTreeTableModel() {
		return tableModel;
	}

	public void setIgnored( final boolean ignored ) {
		// Before any updateDetails there is no element to ignore, so the call does nothing.
		if ( !hasNode() ) {
			return;
		}
		final ElementDifferenceTreeNode node = getNode();
		final Element element = node.getElementDifference().getElement();
		if ( ignored ) {
			logger.info( "Ignoring ignored element {}.", node );
			ignoreApplier.ignoreElement( element );
		} else {
			logger.info( "Unignoring ignored element {}.", node );
			ignoreApplier.unignoreElement( element );
		}
		// Tells the overview tree the node changed so it is drawn again with its new state.
		node.getOverviewModel().getTreeModel().nodeChanged( node );
		// A null old value makes PropertyChangeSupport fire even when the color is the same as
		// before.
		getPropertyChangeSupport().firePropertyChange( "WorstActionResult", null,
				node.getWorstActionResult().getColor() );
	}

	public void updateDetails( final ElementDifferenceTreeNode node ) {
		// The node must be set before the table is filled, because setDifferences reads it through
		// getNode() to filter rows.
		setNode( node );
		tableModel.setDifferences( node.getAllAttributeDifferences() );

		final Element element = node.getElementDifference().getElement();
		ignoredModel.setValue( ignoreApplier.matches( element ) );
	}

	public ValueModel getIgnoredModel() {
		return ignoredModel;
	}

	/**
	 * Maps a node to the values the base model shows; it is stateless, so one instance serves
	 * every node.
	 */
	static class ElementDifferenceProvider
			implements
				DifferenceProvider<ElementDifferenceTreeNode, Path, ElementDifferencePicture> {

		@Override
		public String getTitle( final ElementDifferenceTreeNode node ) {
			return resourceMap.getString( "ElementDifferenceDetailsView.title" );
		}

		@Override
		public Path getPath( final ElementDifferenceTreeNode node ) {
			return node.getElementDifference().getIdentifyingAttributes().getPathTyped();
		}

		@Override
		public String getText( final ElementDifferenceTreeNode node ) {
			return node.getElementDifference().getIdentifyingAttributes().get( "text" );
		}

		@Override
		public ElementDifferencePicture getExpectedPicture( final ElementDifferenceTreeNode node ) {
			// The expected side pairs the cropped and the marked before-screenshots of the node.
			return new ElementDifferencePicture( node.getCroppedBeforeScreenshot(), node.getMarkedBeforeScreenshot() );
		}

		@Override
		public ElementDifferencePicture getActualPicture( final ElementDifferenceTreeNode node ) {
			// The actual side pairs the diff screenshot with the marked after-screenshot.
			return new ElementDifferencePicture( node.getDiffScreenshot(), node.getMarkedAfterScreenshot() );
		}

		@Override
		public boolean isEditable( final ElementDifferenceTreeNode node ) {
			// The table reads this through isEditable to decide whether the two toggle columns are
			// shown.
			return node.isParentActionMatched();
		}

	}
}
