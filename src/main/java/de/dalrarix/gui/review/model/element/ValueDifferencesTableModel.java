/*
 * Table model for the attribute differences of the node held by the details model. Each row is one
 * attribute difference that the overview's filter does not match. Columns 0 to 4 show key,
 * expected, actual and two boolean toggles. Editing a toggle calls one of four node methods and
 * fires "WorstActionResult" through the details model. The toggle columns are hidden whenever the
 * details model is not editable.
 */
package de.dalrarix.gui.review.model.element;

import com.jgoodies.application.ResourceMap;

import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.RootlessTreeTableModel;
import de.dalrarix.gui.review.tree.ElementDifferenceTreeNode;
import de.dalrarix.recheck.ignore.Filter;
import de.dalrarix.ui.diff.AttributeDifference;
import de.dalrarix.ui.diff.StringDifference;

import java.util.List;
import java.util.Objects;

final class ValueDifferencesTableModel extends RootlessTreeTableModel<AttributeDifference> {

	private static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();

	private final ElementDifferenceDetailsModel detailsModel;

	public ValueDifferencesTableModel( final ElementDifferenceDetailsModel detailsModel ) {
		// Five headers, in the same order as the column indices used in getValueAt and setValueAt.
		super( resourceMap.getString( "DifferenceDetailsModel.tableHeader.attribute" ),
				resourceMap.getString( "DifferenceDetailsModel.tableHeader.expected" ),
				resourceMap.getString( "DifferenceDetailsModel.tableHeader.actual" ),
				resourceMap.getString( "DifferenceDetailsModel.tableHeader.accept" ),
				resourceMap.getString( "DifferenceDetailsModel.tableHeader.ignoreAttribute" ) );
		this.detailsModel = detailsModel;
	}

	@Override
	public int getColumnCount() {
		if ( detailsModel.isEditable() ) {
			return super.getColumnCount();
		}

		// Five columns minus two leaves key, expected and actual, hiding both toggles.
		return super.getColumnCount() - 2;
	}

	public void setDifferences( final List<AttributeDifference> differences ) {
		// Rows are cleared so that a new node's differences replace the old ones instead of being
		// appended.
		rows.clear();
		// Needs the details model's node to be set already, which updateDetails does before
		// calling this.
		final Filter filter = detailsModel.getNode().getOverviewModel().getFilter();
		differences.stream() //
				.filter( difference -> !filter.matches( detailsModel.getNode().getElementDifference().getElement(),
						difference ) ) //
				.forEach( rows::add );
	}

	@Override
	public Object getValueAt( final Object row, final int column ) {
		// Rows that are not attribute differences show empty cells.
		if ( !( row instanceof AttributeDifference ) ) {
			return null;
		}

		final AttributeDifference diff = (AttributeDifference) row;
		// Built on every call only to produce the expected and actual texts shown in columns 1 and
		// 2.
		final StringDifference difference = new StringDifference( diff.getExpected(), diff.getActual() );

		switch ( column ) {
			case 0 :
				return diff.getKey();
			case 1 :
				return difference.describeLeft();
			case 2 :
				return difference.describeRight();
			case 3 :
				return detailsModel.getNode().isAccepted( diff );
			case 4 :
				return detailsModel.getNode().isAcceptedByUser( diff );
			default :
				// Any index outside 0 to 4 is a programming error and throws.
				throw new RuntimeException( "Unexpected column idx " + column );
		}
	}

	@Override
	public Class<?> getColumnClass( final int columnIndex ) {
		switch ( columnIndex ) {
			case 3 :
				return Boolean.class;
			case 4 :
				return Boolean.class;
			default :
				// Columns 0 to 2 use the superclass's class.
				return super.getColumnClass( columnIndex );
		}
	}

	@Override
	public void setValueAt( final Object aValue, final Object row, final int column ) {
		if ( column != 3 && column != 4 ) {
			throw new IllegalStateException( "Only column 3 and 4 are editable!" );
		}
		if ( !( aValue instanceof Boolean ) ) {
			throw new IllegalStateException( "Value " + aValue + " should be boolean!" );
		}

		final Boolean value = (Boolean) aValue;
		// Comparing with the current cell value stops a repeated value from reaching the node
		// again. For example, setting true in column 3 for a difference that is already accepted
		// returns here, and no event fires.
		if ( Objects.equals( value, getValueAt( row, column ) ) ) {
			return;
		}

		final AttributeDifference difference = (AttributeDifference) row;

		final ElementDifferenceTreeNode node = detailsModel.getNode();

		// Column 3 true accepts and false rejects; column 4 true calls unacceptDifference and
		// false calls unrejectDifference.
		if ( column == 3 ) {
			if ( value ) {
				node.acceptDifference( difference );
			} else {
				node.rejectDifference( difference );
			}
		} else if ( column == 4 ) {
			if ( value ) {
				node.unacceptDifference( difference );
			} else {
				node.unrejectDifference( difference );
			}
		}

		detailsModel.getPropertyChangeSupport().firePropertyChange( "WorstActionResult", null,
				node.getWorstActionResult().getColor() );
	}

	@Override
	public boolean isCellEditable( final Object node, final int column ) {
		// Both toggle columns are always editable here; they are hidden only through
		// getColumnCount.
		if ( column == 3 ) {
			return true;
		}
		if ( column == 4 ) {
			return true;
		}
		return false;
	}

}
