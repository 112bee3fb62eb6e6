/*
 * Component peer for a split pane whose children are its left and right components, in that order.
 * A side that is null is skipped, so there are zero, one or two children. Both sides take their
 * path elements from one creator made for this call, and their peers come from the environment's
 * newComponent.
 */
package de.dalrarix.swing.pane;

import de.dalrarix.swing.ComponentContainerImpl;
import de.dalrarix.swing.UniquePathCreator;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.Path;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSplitPane;

public class SplitPane extends ComponentContainerImpl {

	public SplitPane( final Path path, final JSplitPane splitPane, final Environment<Component> environment ) {
		super( path, splitPane, environment );
	}

	@Override
	protected List<? extends de.dalrarix.ui.components.Component<Component>>
			retrieveChildComponents( final Container container, final Path path ) {
		final List<de.dalrarix.ui.components.Component<Component>> result =
				new ArrayList<de.dalrarix.ui.components.Component<Component>>();
		final JSplitPane splitPane = (JSplitPane) container;
		final UniquePathCreator uniquePathCreator = new UniquePathCreator();

		final Component left = splitPane.getLeftComponent();
		// With only a right component present, the result holds just that one peer.
		if ( left != null ) {
			result.add( environment.newComponent( Path.path( path, uniquePathCreator.getPathElement( left ) ), left ) );
		}
		final Component right = splitPane.getRightComponent();
		if ( right != null ) {
			result.add( environment.newComponent( Path.path( path, uniquePathCreator.getPathElement( right ) ), right ) );
		}

		return result;
	}

}
