/*
 * Wraps a JTabbedPane as a transparent container. Its children are one Tab peer per tab index,
 * followed by the peer of the component shown in the selected tab. retrieveChildComponents builds
 * that list with tabs first, and getTab later looks tabs up by index in childComponents. Tab
 * selection is posted to the Swing event thread, so getSelectedTabIdx can still report the old
 * index right after clickOnTab returns.
 */
package de.dalrarix.swing.tab;

import de.dalrarix.swing.ComponentContainerImpl;
import de.dalrarix.swing.UniquePathCreator;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.PathElement;
import de.dalrarix.ui.actions.Action;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.SingleSelectionModel;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TabbedPane extends ComponentContainerImpl {

	private static final Logger logger = LoggerFactory.getLogger( TabbedPane.class );

	private final JTabbedPane tabbedPane;

	public TabbedPane( final Path path, final JTabbedPane tabbedPane, final Environment<java.awt.Component> environment ) {
		super( path, tabbedPane, environment );
		this.tabbedPane = tabbedPane;
	}

	public void clickOnTab( final int tabIdx ) {
		final SingleSelectionModel model = tabbedPane.getModel();
		// The index is applied later on the event dispatch thread via invokeLater, so this method
		// returns before the selection changes.
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				model.setSelectedIndex( tabIdx );
			}
		} );
	}

	public int getSelectedTabIdx() {
		return tabbedPane.getModel().getSelectedIndex();
	}

	@Override
	public List<Action> getPossibleActions() {
		final List<Action> actions = new ArrayList<>();
		// The pane offers no actions of its own; it collects those of its children, including each
		// Tab.
		for ( final de.dalrarix.ui.components.Component<Component> component : childComponents ) {
			actions.addAll( component.getPossibleActions() );
		}
		return actions;
	}

	@Override
	public boolean isTextIdentAttribute() {
		return false;
	}

	@Override
	protected boolean isTransparent() {
		return true;
	}

	@Override
	protected List<? extends de.dalrarix.ui.components.Component<java.awt.Component>> retrieveChildComponents( final Container container, final Path path ) {
		// Containers other than a JTabbedPane fall back to the generic child retrieval.
		if ( container instanceof JTabbedPane ) {
			final JTabbedPane tabbedPaneContainer = (JTabbedPane) container;
			final List<de.dalrarix.ui.components.Component<java.awt.Component>> components = new ArrayList<>();
			// Tabs come first, then the selected content: with three tabs and tab 1 selected, the
			// list holds Tab peers 0, 1 and 2 plus one peer under the path element Tab 1.
			components.addAll( retrieveTabComponents( tabbedPaneContainer, path ) );
			components.addAll( retrieveChildComponentFromSelectedTab( tabbedPaneContainer, path ) );
			return components;
		} else {
			return super.retrieveChildComponents( container, path );
		}
	}

	private Collection<Tab> retrieveTabComponents( final JTabbedPane tabbedPaneContainer, final Path pathToTabbedPane ) {
		final List<Tab> components = new ArrayList<>();
		for ( int i = 0; i < tabbedPaneContainer.getTabCount(); i++ ) {
			components.add( new Tab( this, pathToTabbedPane, i, environment ) );
		}
		return components;
	}

	private List<? extends de.dalrarix.ui.components.Component<java.awt.Component>> retrieveChildComponentFromSelectedTab( final JTabbedPane tabbedPane,
			final Path pathToTabbedPane ) {
		final int tabIdx = tabbedPane.getModel().getSelectedIndex();
		// Content is nested under a Tab path element carrying the selected index; with no
		// selection that index is -1.
		final Path pathToSelectedTab = Path.path( pathToTabbedPane, new PathElement( "Tab", tabIdx ) );

		// A fresh path creator is used, so the content's path element does not depend on the Tab
		// peers built before it.
		final UniquePathCreator<java.awt.Component> pathCreator = new UniquePathCreator<>();
		final List<de.dalrarix.ui.components.Component<java.awt.Component>> components = new ArrayList<>();
		java.awt.Component component = null;
		try {
			component = tabbedPane.getSelectedComponent();
		} catch ( final IndexOutOfBoundsException e ) {
			// As long as there is a tab pane always the first should be selected, but if no tab is present also no
			// component can be selected.
			logger.error( "Getting exception retrieving selected component from tab {}: {}", tabbedPane, e.getMessage() );
		}
		if ( component != null ) {
			final PathElement pathElement = pathCreator.getPathElement( component );
			final Path componentPath = Path.path( pathToSelectedTab, pathElement );
			components.add( environment.newComponent( componentPath, component ) );
		} else {
			// With no selected component, generic retrieval runs on the pane itself under the
			// pane's own path rather than under a Tab element.
			components.addAll( super.retrieveChildComponents( tabbedPane, pathToTabbedPane ) );
		}
		return components;
	}

	public Tab getTab( final int i ) {
		// Linear search over the current children; returns null when no Tab peer has index i.
		for ( final de.dalrarix.ui.components.Component<java.awt.Component> component : childComponents ) {
			if ( component instanceof Tab ) {
				final Tab tab = (Tab) component;
				if ( tab.getTabIdx() == i ) {
					return tab;
				}
			}
		}
		return null;
	}

}
