/*
 * Represents the head of one tab of a JTabbedPane, addressed by index, with a path element "Tab"
 * numbered by that index below the pane's path. Its render component is the pane's own tab
 * component if one is set. Otherwise it is a new JLabel built from the tab's title, icon and
 * enabled state. Clicking delegates to the parent TabbedPane's clickOnTab with the index.
 */
package de.dalrarix.swing.tab;

import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.swing.util.RenderComponent;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.PathElement;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.KeyModifier;
import de.dalrarix.ui.actions.MouseClickMode;
import de.dalrarix.ui.components.Clickable;

import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * The head of one tab, drawn by the pane: its tab component, or else a label with the tab's title and icon.
 */
public class Tab extends RenderComponent<TabbedPane> implements Clickable {

	private final int tabIdx;

	public Tab( final TabbedPane parent, final Path pathToTabbedPane, final int tabIdx,
			final SwingEnvironment environment ) {
		// For example, tab index 2 gets the path element "Tab" numbered 2 under the pane's path.
		super( parent, Path.path( pathToTabbedPane, new PathElement( "Tab", tabIdx ) ), environment );
		this.tabIdx = tabIdx;
		// Called only after tabIdx is set, since the overrides below all read it.
		retrieveRendererAndText();
	}

	private JTabbedPane getTabbedPane() {
		return (JTabbedPane) getParent().getComponent();
	}

	public int getTabIdx() {
		return tabIdx;
	}

	@Override
	protected java.awt.Component getRenderComponent() {
		final JTabbedPane pane = getTabbedPane();
		if ( pane.getTabComponentAt( tabIdx ) != null ) {
			return pane.getTabComponentAt( tabIdx );
		}
		// A new label is built on every call and has no parent.
		final JLabel label = new JLabel( pane.getTitleAt( tabIdx ), pane.getIconAt( tabIdx ), JLabel.CENTER );
		label.setEnabled( pane.isEnabledAt( tabIdx ) );
		return label;
	}

	@Override
	protected boolean isRendererInstance( final java.awt.Component renderComponent ) {
		// True for the label built above, which has no parent. A tab component placed in the pane
		// has one and does not count.
		return renderComponent.getParent() == null;
	}

	@Override
	protected String getContext() {
		return null;
	}

	@Override
	public boolean isVisible() {
		// An index at or past the tab count means the tab is gone. For example, index 3 on a pane
		// with 3 tabs is not visible.
		return tabIdx < getTabbedPane().getTabCount();
	}

	@Override
	protected Rectangle getOutlineInParent() {
		// The visibility check keeps getBoundsAt from being called with an index out of range,
		// which would throw.
		return isVisible() ? getTabbedPane().getBoundsAt( tabIdx ) : null;
	}

	@Override
	public Action getClickAction( final MouseClickMode mouseClickMode, final KeyModifier keyModifier ) {
		// The click mode and the key modifier are ignored; every click becomes a tab click that
		// carries the tab's text.
		return getClickTabAction();
	}

	public Action getClickTabAction() {
		return new TabClickAction( getElement(), getEnvironment().getWindowsScreenshots(), getText() );
	}

	@Override
	public void click() {
		getParent().clickOnTab( tabIdx );
	}
}
