/*
 * A component with children that lists them, finds the peer for a raw component, and returns the
 * best match for identifying attributes.
 */
package de.dalrarix.ui.components;

import de.dalrarix.ui.descriptors.IdentifyingAttributes;

import java.util.List;

public interface ComponentContainer<T> extends Component<T> {

	String getTextWithComponents();

	List<Component<T>> getTargetableComponents();

	List<Component<T>> getAllComponents();

	List<Component<T>> getChildComponents();

	Component<T> getPeerComponent( T component );

	Component<T> getBestMatch( IdentifyingAttributes identifyingAttributes );
}
