/*
 * Feeds a tree table whose hidden root holds element differences as rows, each non-inserted,
 * non-deleted element expanding into one child per attribute difference that passes the current
 * filter. Cell reads and writes for the accept and ignore columns are routed to the matching tree
 * node found under the action node held by ActionDetailsModel, and every effective write fires a
 * "WorstActionResult" change so the action's colour can be refreshed. setElementDifferences must
 * run before the tree is queried, because it sets the filter used by getChild and getChildCount.
 */
package de.dalrarix.gui.review.model.action;

import com.jgoodies.application.ResourceMap;

import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.RootlessTreeTableModel;
import de.dalrarix.gui.review.tree.ElementDifferenceTreeNode;
import de.dalrarix.gui.review.tree.InsertedDeletedElementTreeNode;
import de.dalrarix.gui.review.tree.RootElementDifferenceTreeNode;
import de.dalrarix.recheck.ignore.Filter;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.diff.AttributeDifference;
import de.dalrarix.ui.diff.ElementDifference;
import de.dalrarix.ui.diff.InsertedDeletedElementDifference;
import de.dalrarix.ui.diff.LeafDifference;
import de.dalrarix.ui.diff.StringDifference;

import java.util.List;
import java.util.Objects;

import javax.swing.tree.TreeNode;

public class ElementDifferencesTableModel extends RootlessTreeTableModel<ElementDifference> {

	private static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();

	private final ActionDetailsModel actionDetailsModel;

	/**
	 * Cached by setElementDifferences and reused by getChild and getChildCount so child counts and
	 * indices agree; with an empty list it keeps its previous value.
	 */
	private Filter filter = null;

	/**
	 * Header order fixes the column indices: 0 component, 1 expected, 2 actual, 3 accept, 4
	 * ignore.
	 */
	ElementDifferencesTableModel( final ActionDetailsModel actionDetailsModel ) {
		super( resourceMap.getString( "ActionDetailsModel.tableHeader.component" ),
				resourceMap.getString( "ActionDetailsModel.tableHeader.expected" ),
				resourceMap.getString( "ActionDetailsModel.tableHeader.actual" ),
				resourceMap.getString( "ActionDetailsModel.tableHeader.accept" ),
				resourceMap.getString( "ActionDetailsModel.tableHeader.ignore" ) );
		this.actionDetailsModel = actionDetailsModel;
	}

	@Override
	public int getColumnCount() {
		// the accept and ignore columns are only shown when editable
		if ( actionDetailsModel.isEditable() ) {
			// Dropping two works only because accept and ignore are the last two headers: five
			// columns become three, keeping 0 to 2.
			return super.getColumnCount();
		} else {
			return super.getColumnCount() - 2;
		}
	}

	/**
	 * An inserted or deleted element is always a row; any other element is a row only if it has
	 * attribute differences both under the filter and unfiltered. For example, an element whose
	 * only attribute difference is filtered out gives an empty filtered list and is skipped.
	 */
	public void setElementDifferences( final List<ElementDifference> elementDifferences ) {
		rows.clear();
		for ( final ElementDifference e : elementDifferences ) {
			if ( e.isInsertionOrDeletion() ) {
				rows.add( e );
			}
			filter = actionDetailsModel.getNode().getOverviewModel().getFilter();
			if ( !e.isInsertionOrDeletion() && !e.getAttributeDifferences( filter ).isEmpty()
					&& !e.getAttributeDifferences( null ).isEmpty() ) {
				rows.add( e );
			}
		}
	}

	@Override
	public Object getChild( final Object parent, final int index ) {
		if ( parent instanceof HiddenRoot ) {
			return rows.get( index );
		}
		if ( parent instanceof ElementDifference ) {
			final ElementDifference parentElement = (ElementDifference) parent;
			// A fresh mapping is built on every call; the index must be valid for the list
			// produced by the same filter that getChildCount used.
			return new AttributeDifferenceMapping( parentElement, parentElement.getAttributeDifferences( filter )
					.get( index ) );
		}
		return null;
	}

	@Override
	public int getChildCount( final Object parent ) {
		if ( parent instanceof HiddenRoot ) {
			return rows.getSize();
		}
		if ( parent instanceof ElementDifference ) {
			return ((ElementDifference) parent).getAttributeDifferences( filter ).size();
		}
		return 0;
	}

	@Override
	public Object getValueAt( final Object node, final int column ) {
		if ( node instanceof HiddenRoot ) {
			return null;
		}
		if ( node instanceof ElementDifference ) {
			final ElementDifference elementDifference = (ElementDifference) node;
			if ( elementDifference.isInsertionOrDeletion() ) {
				return getElementValue( (ElementDifference) node, column );
			}
			// Other element rows only show their identity in column 0; their values live in the
			// attribute child rows.
			return column == 0 ? elementDifference.getIdentifyingAttributes().toString() : null;
		}
		if ( node instanceof AttributeDifferenceMapping ) {
			final AttributeDifferenceMapping mapping = (AttributeDifferenceMapping) node;
			return getAttributeValue( mapping.getAttributeDifference(), mapping.getElementDifference(), column );
		}
		// Any node other than the hidden root, an element difference or a mapping is rejected
		// here.
		throw new RuntimeException( "Not implemented for " + node.getClass() );
	}

	private Object getAttributeValue( final AttributeDifference attributeDifference, final ElementDifference elementDifference,
			final int column ) {
		// StringDifference supplies the expected and actual text for columns 1 and 2.
		final StringDifference diff = new StringDifference( attributeDifference.getExpected(), attributeDifference.getActual() );
		switch ( column ) {
			case 0:
				return attributeDifference.getKey();
			case 1:
				return diff.describeLeft();
			case 2:
				return diff.describeRight();
			case 3:
				// Accept and ignore state for an attribute is held by the element's tree node, not
				// by the difference, so the node is looked up on each read.
				return findElementNode( elementDifference ).isAccepted( attributeDifference );
			case 4:
				return findElementNode( elementDifference ).isAcceptedByUser( attributeDifference );
		}
		throw new IllegalArgumentException( "Unexpected column idx " + column );
	}

	private Object getElementValue( final ElementDifference elementDifference, final int column ) {
		switch ( column ) {
			case 0:
				return elementDifference.getIdentifyingAttributes().toString();
			case 1:
				return getExpectedComponent( elementDifference );
			case 2:
				return getActualComponent( elementDifference );
			case 3:
				// For inserted or deleted elements, accept reads the node's accepted-change flag
				// and ignore reads whether it is matched by the model.
				return findInsertedDeletedNode( elementDifference ).isAcceptedChange();
			case 4:
				return findInsertedDeletedNode( elementDifference ).isMatchedByModel();
		}
		throw new IllegalArgumentException( "Unexpected column idx " + column );
	}

	/**
	 * Searches the action node's direct children, then one level into each
	 * RootElementDifferenceTreeNode, returning the first node whose difference equals the given
	 * one; deeper levels are not searched.
	 */
	private ElementDifferenceTreeNode findElementNode( final ElementDifference difference ) {
		for ( int i = 0; i < actionDetailsModel.getNode().getChildCount(); i++ ) {
			final TreeNode node = actionDetailsModel.getNode().getChildAt( i );
			if ( node instanceof ElementDifferenceTreeNode ) {
				final ElementDifferenceTreeNode differenceNode = (ElementDifferenceTreeNode) node;
				if ( differenceNode.getElementDifference().equals( difference ) ) {
					return differenceNode;
				}
			}
			if ( node instanceof RootElementDifferenceTreeNode ) {
				final RootElementDifferenceTreeNode rootNode = (RootElementDifferenceTreeNode) node;
				for ( int j = 0; j < node.getChildCount(); j++ ) {
					final TreeNode childAt = rootNode.getChildAt( j );
					if ( childAt instanceof ElementDifferenceTreeNode ) {
						final ElementDifferenceTreeNode differenceNode = (ElementDifferenceTreeNode) childAt;
						if ( differenceNode.getElementDifference().equals( difference ) ) {
							return differenceNode;
						}
					}

				}
			}

		}
		// Reaching here means the row has no matching tree node, so a cell read or write for it
		// fails.
		throw new IllegalStateException( "No ElementDifferenceTreeNode for the given elementDiff " + difference
				+ " found!" );
	}

	/**
	 * Same two-level search as findElementNode, but for inserted or deleted element nodes.
	 */
	private InsertedDeletedElementTreeNode findInsertedDeletedNode( final ElementDifference difference ) {
		for ( int i = 0; i < actionDetailsModel.getNode().getChildCount(); i++ ) {
			final TreeNode node = actionDetailsModel.getNode().getChildAt( i );
			if ( node instanceof InsertedDeletedElementTreeNode ) {
				final InsertedDeletedElementTreeNode differenceNode = (InsertedDeletedElementTreeNode) node;
				if ( differenceNode.getElementDifference().equals( difference ) ) {
					return differenceNode;
				}
			}
			if ( node instanceof RootElementDifferenceTreeNode ) {
				final RootElementDifferenceTreeNode rootNode = (RootElementDifferenceTreeNode) node;
				for ( int j = 0; j < node.getChildCount(); j++ ) {
					final TreeNode childAt = rootNode.getChildAt( j );
					if ( childAt instanceof InsertedDeletedElementTreeNode ) {
						final InsertedDeletedElementTreeNode differenceNode = (InsertedDeletedElementTreeNode) childAt;
						if ( differenceNode.getElementDifference().equals( difference ) ) {
							return differenceNode;
						}
					}

				}
			}

		}
		throw new IllegalStateException( "No InsertedDeletedElementTreeNode for the given elementDiff " + difference
				+ " found!" );
	}

	private String getActualComponent( final ElementDifference elementDifference ) {

		// With no identifying difference the missing-component text is shown; a null element on
		// the actual side also shows it.
		if ( elementDifference.getIdentifyingAttributesDifference() == null ) {
			return resourceMap.getString( "ActionDetailsModel.missing_component" );
		}
		final LeafDifference idDiff = elementDifference.getIdentifyingAttributesDifference();
		if ( idDiff instanceof InsertedDeletedElementDifference ) {
			final Element actual = ((InsertedDeletedElementDifference) idDiff).getActual();
			if ( actual == null ) {
				return resourceMap.getString( "ActionDetailsModel.missing_component" );
			} else {
				return actual.toString();
			}
		} else {
			// Any identifying difference other than an inserted/deleted one fails, since only
			// insertion or deletion rows reach this method.
			throw new IllegalArgumentException( "Expecting " + elementDifference
					+ " to be a InsertedDeletedElementDifference!" );
		}
	}

	private String getExpectedComponent( final ElementDifference elementDifference ) {
		if ( elementDifference.getIdentifyingAttributesDifference() == null ) {
			return resourceMap.getString( "ActionDetailsModel.missing_component" );
		}
		final LeafDifference idDiff = elementDifference.getIdentifyingAttributesDifference();
		if ( idDiff instanceof InsertedDeletedElementDifference ) {
			final Element expected = ((InsertedDeletedElementDifference) idDiff).getExpected();
			if ( expected == null ) {
				return resourceMap.getString( "ActionDetailsModel.missing_component" );
			} else {
				return expected.toString();
			}
		} else {
			throw new IllegalArgumentException( "Expecting " + elementDifference
					+ " to be a InsertedDeletedElementDifference!" );
		}
	}

	@Override
	public Class<?> getColumnClass( final int columnIndex ) {
		// Boolean class lets the table render the accept and ignore cells as checkboxes.
		return columnIndex == 3 || columnIndex == 4 ? Boolean.class : super.getColumnClass( columnIndex );
	}

	@Override
	public void setValueAt( final Object value, final Object node, final int column ) {
		if ( column != 3 && column != 4 ) {
			throw new IllegalArgumentException( "Only column 3 and 4 is editable!" );
		}
		if ( !( value instanceof Boolean ) ) {
			throw new IllegalArgumentException( "Value " + value + " should be boolean!" );
		}

		final boolean newValue = (Boolean) value;
		// Unchanged values return before any node is touched or an event is fired.
		if ( Objects.equals( newValue, getValueAt( node, column ) ) ) {
			return;
		}

		if ( node instanceof ElementDifference ) {
			// Plain element rows have nothing to toggle; they return without firing the change
			// event.
			if ( !( (ElementDifference) node ).isInsertionOrDeletion() ) {
				return;
			}
			// Each branch acts only when the node's current state differs from the requested one,
			// so repeated clicks do not re-apply the change.
			final InsertedDeletedElementTreeNode insertedDeleted = findInsertedDeletedNode( (ElementDifference) node );
			if ( column == 3 ) {
				if ( newValue && !insertedDeleted.isAcceptedChange() ) {
					insertedDeleted.acceptAllEqualChanges();
				} else if ( !newValue && insertedDeleted.isAcceptedChange() ) {
					insertedDeleted.unacceptAllEqualChanges();
				}
			} else if ( column == 4 ) {
				if ( newValue && !insertedDeleted.isMatchedByModel() ) {
					insertedDeleted.ignoreDifferenceElement();
				} else if ( !newValue && insertedDeleted.isMatchedByModel() ) {
					insertedDeleted.unignoreDifferenceElement();
				}
			}
		}

		if ( node instanceof AttributeDifferenceMapping ) {
			final AttributeDifferenceMapping mapping = (AttributeDifferenceMapping) node;
			final AttributeDifference difference = mapping.getAttributeDifference();
			final ElementDifferenceTreeNode elementNode = findElementNode( mapping.getElementDifference() );
			// For attributes, accept true accepts and false rejects the difference; ignore true
			// unaccepts and false unrejects it.
			if ( column == 3 ) {
				if ( newValue ) {
					elementNode.acceptDifference( difference );
				} else {
					elementNode.rejectDifference( difference );
				}
			} else if ( column == 4 ) {
				if ( newValue ) {
					elementNode.unacceptDifference( difference );
				} else {
					elementNode.unrejectDifference( difference );
				}
			}
		}
		// Passing null as old value makes PropertyChangeSupport always deliver the event, so
		// listeners recolour even when the colour is unchanged.
		actionDetailsModel.getPropertyChangeSupport().firePropertyChange( "WorstActionResult", null,
				actionDetailsModel.getNode().getWorstActionResult().getColor() );
	}

	@Override
	public boolean isCellEditable( final Object node, final int column ) {
		// Columns 3 and 4 share one rule: attribute rows and inserted or deleted element rows are
		// editable, plain element rows are not.
		if ( column == 3 ) {
			return node instanceof AttributeDifferenceMapping
					|| node instanceof ElementDifference && ((ElementDifference) node).isInsertionOrDeletion();
		}
		if ( column == 4 ) {
			return node instanceof AttributeDifferenceMapping
					|| node instanceof ElementDifference && ((ElementDifference) node).isInsertionOrDeletion();
		}
		return false;
	}
}
