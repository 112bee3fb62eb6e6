/*
 * Component peer for a scroll pane whose only child is the component shown in its viewport; the
 * pane's other parts are not listed. An empty viewport gives no children. Otherwise the view gets
 * a peer from the environment, at a path one element below the pane's path.
 */
package de.dalrarix.swing.pane;

import de.dalrarix.swing.ComponentContainerImpl;
import de.dalrarix.swing.UniquePathCreator;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.Path;

import java.awt.Component;
import java.awt.Container;
import java.util.Collections;
import java.util.List;

import javax.swing.JScrollPane;

public class ScrollPane extends ComponentContainerImpl {

	public ScrollPane( final Path path, final JScrollPane scrollPane, final Environment<Component> environment ) {
		super( path, scrollPane, environment );
	}

	@Override
	protected List<? extends de.dalrarix.ui.components.Component<Component>>
			retrieveChildComponents( final Container container, final Path path ) {
		final Component view = ( (JScrollPane) container ).getViewport().getView();
		if ( view == null ) {
			return Collections.emptyList();
		}
		// A fresh creator is made for each call, since there is at most one child.
		final Path childPath = Path.path( path, new UniquePathCreator().getPathElement( view ) );
		return Collections.singletonList( environment.newComponent( childPath, view ) );
	}

}
