/*
 * Backs the details view for an element that exists on only one side, and adds two check-box
 * models: whether the change is accepted and whether the element is ignored. updateDetails loads a
 * node and seeds both boxes from its state. The two action handlers apply a box's new state to the
 * node and then announce the node's new worst-result colour, so listeners can recolour. Editing is
 * offered only when the node's parent action was matched.
 */
package de.dalrarix.gui.review.model;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.review.WorstActionResult;
import de.dalrarix.gui.review.model.element.ElementDifferencePicture;
import de.dalrarix.gui.review.tree.InsertedDeletedElementTreeNode;
import de.dalrarix.ui.Path;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * Details of an inserted or deleted element: whether its insertion or deletion is accepted, or the
 * element ignored.
 */
public class InsertedDeletedElementDetailsModel
		extends DifferenceModel<InsertedDeletedElementTreeNode, Path, ElementDifferencePicture> {

	private static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();

	/**
	 * Both boxes start false until updateDetails copies the node's state into them.
	 */
	private final ValueModel acceptInsertionDeletionModel = new ValueHolder( false );
	private final ValueModel ignoreInsertionDeletionModel = new ValueHolder( false );

	public InsertedDeletedElementDetailsModel() {
		super( new Provider() );
	}

	public void updateDetails( final InsertedDeletedElementTreeNode node ) {
		setNode( node );
		// Both boxes are reset on each node switch, so one node's state never carries over to the
		// next.
		acceptInsertionDeletionModel.setValue( node.isAcceptedChange() );
		ignoreInsertionDeletionModel.setValue( node.isMatchedByModel() );
	}

	public void onAcceptInsertionDeletionPerformed( final ActionEvent event ) {
		// Reads the new state from the button that fired the event, which therefore must be an
		// AbstractButton, not from the value model.
		if ( ( (AbstractButton) event.getSource() ).isSelected() ) {
			getNode().acceptAllEqualChanges();
		} else {
			getNode().unacceptAllEqualChanges();
		}
		// Called after either toggle, so listeners get the colour that matches the node's new
		// state.
		fireWorstActionResult();
	}

	public void onIgnoreInsertionDeletionPerformed( final ActionEvent event ) {
		if ( ( (AbstractButton) event.getSource() ).isSelected() ) {
			getNode().ignoreDifferenceElement();
		} else {
			getNode().unignoreDifferenceElement();
		}
		fireWorstActionResult();
	}

	private void fireWorstActionResult() {
		// With a null old value the event fires every time, even when the colour did not change.
		getPropertyChangeSupport().firePropertyChange( WorstActionResult.TAG, null,
				getNode().getWorstActionResult().getColor() );
	}

	public ValueModel getAcceptInsertionDeletionModel() {
		return acceptInsertionDeletionModel;
	}

	public ValueModel getIgnoreInsertionDeletionModel() {
		return ignoreInsertionDeletionModel;
	}

	@Override
	public TreeTableModel getTreeTableModel() {
		return null;
	}

	private static class Provider
			implements DifferenceProvider<InsertedDeletedElementTreeNode, Path, ElementDifferencePicture> {

		@Override
		public String getTitle( final InsertedDeletedElementTreeNode node ) {
			return resourceMap.getString( node.getInsertedDeletedDifference().isInserted()
					? "InsertedDeletedElementTreeNode.inserted" : "InsertedDeletedElementTreeNode.deleted" );
		}

		@Override
		public Path getPath( final InsertedDeletedElementTreeNode node ) {
			return node.getElementDifference().getIdentifyingAttributes().getPathTyped();
		}

		@Override
		public String getText( final InsertedDeletedElementTreeNode node ) {
			return node.getElementDifference().getIdentifyingAttributes().get( "text" );
		}

		@Override
		public ElementDifferencePicture getExpectedPicture( final InsertedDeletedElementTreeNode node ) {
			// Each side pairs the element's own screenshot with that side's marked screenshot:
			// before for expected, after for actual.
			return new ElementDifferencePicture( node.getExpectedScreenshot(), node.getMarkedBeforeScreenshot() );
		}

		@Override
		public ElementDifferencePicture getActualPicture( final InsertedDeletedElementTreeNode node ) {
			return new ElementDifferencePicture( node.getActualScreenshot(), node.getMarkedAfterScreenshot() );
		}

		@Override
		public boolean isEditable( final InsertedDeletedElementTreeNode node ) {
			return node.isParentActionMatched();
		}
	}
}
