/*
 * Holds the difference node currently selected and notifies registered listeners through a
 * selectedNode property change each time it is set.
 */
package de.dalrarix.gui.review.model;

import de.dalrarix.gui.review.tree.DifferenceTreeNode;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Holds the node selected in the overview tree; the details view listens to it.
 */
public class DifferenceDetailsModel {

	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );

	private DifferenceTreeNode selectedNode;

	public void addPropertyChangeListener( final PropertyChangeListener listener ) {
		propertyChangeSupport.addPropertyChangeListener( listener );
	}

	public void setSelectedNode( final DifferenceTreeNode node ) {
		final DifferenceTreeNode old = selectedNode;
		selectedNode = node;
		// PropertyChangeSupport fires nothing when old and new are equal and non-null, so
		// selecting the same node again is silent; going from null to null still fires.
		propertyChangeSupport.firePropertyChange( "selectedNode", old, node );
	}
}
