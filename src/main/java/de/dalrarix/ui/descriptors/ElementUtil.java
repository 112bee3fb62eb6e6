/*
 * Builds elements from peers, reading identifying and other attributes through the retrieve
 * methods. Children come from each child peer's own getElement, so how deep the tree goes depends
 * on that method. A root element also gets the container's screenshot, screen id and text.
 */
package de.dalrarix.ui.descriptors;

import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.components.ComponentContainer;
import de.dalrarix.ui.components.RootContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the element tree of a peer. Non-window elements carry no screenshot.
 */
public class ElementUtil {

	private ElementUtil() {}

	public static Element toElement( final Component<?> component ) {
		return new Element( component.retrieveIdentifyingAttributes(), component.retrieveAttributes(),
				getContainedElements( component ), null );
	}

	public static RootElement toRootElement( final RootContainer<?> container ) {
		return new RootElement( container.retrieveIdentifyingAttributes(), container.retrieveAttributes(),
				getContainedElements( container ), container.createScreenshot(), container.getScreenId(),
				container.getText() );
	}

	private static List<Element> getContainedElements( final Component<?> component ) {
		final List<Element> elements = new ArrayList<>();
		// A peer that is not a container gets an empty child list.
		if ( component instanceof ComponentContainer ) {
			for ( final Component<?> child : ((ComponentContainer<?>) component).getChildComponents() ) {
				elements.add( child.getElement() );
			}
		}
		return elements;
	}
}
