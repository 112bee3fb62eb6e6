/*
 * Wraps a Swing menu element (menu bar, popup menu, menu or menu item) as a component peer, builds
 * child peers from the element's sub-elements, and replays clicks and popup hiding. Each child
 * made in retrieveChildComponents keeps a link to the peer that created it, so getMenuPath can
 * walk that chain and click can open every enclosing menu before the mouse goes to the item.
 * getPossibleActions offers a dispose action for a visible popup and a click action for any other
 * targetable element. Element types outside these four throw RuntimeException in click, getText
 * and isTargetable.
 */
package de.dalrarix.swing.menu;

import de.dalrarix.swing.ComponentContainerImpl;
import de.dalrarix.swing.UniquePathCreator;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.KeyModifier;
import de.dalrarix.ui.actions.MouseClickMode;
import de.dalrarix.ui.components.Clickable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MenuItem extends ComponentContainerImpl implements Clickable {

	private static final Logger logger = LoggerFactory.getLogger( MenuItem.class );

	protected final MenuElement menuElement;
	/**
	 * Null for a peer built with the public constructor; for children it is the peer that listed
	 * them, which forms the chain getMenuPath climbs.
	 */
	protected final MenuItem parent;

	public MenuItem( final Path path, final MenuElement menuElement, final Environment<Component> environment ) {
		// The cast requires the menu element to be a Container; any other element fails here with
		// ClassCastException.
		super( path, (Container) menuElement, environment );
		this.menuElement = menuElement;
		parent = null;
	}

	private MenuItem( final MenuItem parent, final Path path, final MenuElement menuElement,
			final Environment<Component> environment ) {
		super( path, (Container) menuElement, environment );
		this.menuElement = menuElement;
		this.parent = parent;
	}

	/**
	 * Only popups can be disposed. The hide is queued onto the event dispatch thread with
	 * invokeLater, so the popup may still be visible when this returns.
	 */
	public void disposePopup() {
		if ( !( menuElement instanceof JPopupMenu ) ) {
			throw new RuntimeException( "Not implemented for " + menuElement.getClass() );
		}
		SwingUtilities.invokeLater( new Runnable() {

			@Override
			public void run() {
				( (JPopupMenu) menuElement ).setVisible( false );
			}
		} );
	}

	@Override
	public void click() {
		if ( menuElement instanceof JMenuBar ) {
			logger.error( "Not implemented for JMenuBar!" );
		} else if ( menuElement instanceof JMenuItem ) {
			// Swing nests a menu's items under its popup, so a popup parent means the item sits
			// inside a menu that must be opened first; items with no parent or another parent are
			// clicked directly.
			if ( parent != null && parent.getComponent() instanceof JPopupMenu ) {
				try {
					// expand menu path to make menu visible
					SwingUtilities.invokeAndWait( new Runnable() {

						@Override
						public void run() {
							// The path runs outermost first, so each menu's popup opens before the
							// ones nested in it; every entry is cast to JMenu.
							for ( final MenuItem menuItem : getMenuPath() ) {
								( (JMenu) menuItem.getComponent() ).setPopupMenuVisible( true );
								( (JMenu) menuItem.getComponent() ).setArmed( true );
							}
							( (JMenuItem) menuElement ).setArmed( true );
						}
					} );
				} catch ( final InterruptedException e ) {
					logger.error( "Interrupted while expanding the menu.", e );
				} catch ( final InvocationTargetException e ) {
					logger.error( "InvocationTarget not found while expanding the menu.", e );
				}
			}
			// The click targets a rectangle with zero width and height at the component's origin.
			environment.getMouse().clickInRectangle( getComponent(), new Rectangle( 0, 0 ), MouseClickMode.Click,
					KeyModifier.NONE );
		} else {
			throw new RuntimeException( "Not implemented for " + menuElement.getClass() );
		}
	}

	/**
	 * Climbs the parent links, keeps only JMenuItem ancestors (popups and the menu bar are
	 * skipped), then reverses to outermost-first. For bar, File menu, its popup, Open item, the
	 * result for Open is [File].
	 */
	final List<MenuItem> getMenuPath() {
		final List<MenuItem> result = new ArrayList<MenuItem>();
		MenuItem item = parent;
		while ( item != null ) {
			if ( item.menuElement instanceof JMenuItem ) {
				result.add( item );
			}
			item = item.parent;
		}
		Collections.reverse( result );
		return result;
	}

	public Action getClickAction() {
		return new MenuItemClickAction( getElement(), environment.getWindowsScreenshots() );
	}

	public Action getDisposePopupAction() {
		return new MenuPopupDisposeAction( getElement(), environment.getWindowsScreenshots(), getText() );
	}

	@Override
	public List<Action> getPossibleActions() {
		// A new list is built from the base actions, so the menu action is added to this list
		// only.
		final List<Action> actions = new ArrayList<>( super.getPossibleActions() );
		if ( isTargetable() ) {
			if ( menuElement instanceof JPopupMenu ) {
				actions.add( getDisposePopupAction() );
			} else {
				actions.add( getClickAction() );
			}
		}
		return actions;
	}

	@Override
	public String getText() {
		if ( menuElement instanceof JMenuBar ) {
			return "";
		} else if ( menuElement instanceof JPopupMenu ) {
			// A popup without a label yields the empty string, not null.
			final String label = ( (JPopupMenu) menuElement ).getLabel();
			return label == null ? "" : label;
		} else if ( menuElement instanceof JMenuItem ) {
			return ( (JMenuItem) menuElement ).getText();
		} else {
			throw new RuntimeException( "Not implemented for " + menuElement.getClass() );
		}
	}

	@Override
	public boolean isTargetable() {
		if ( menuElement instanceof JMenuBar ) {
			return false;
		} else if ( menuElement instanceof JMenuItem ) {
			return ( (JMenuItem) menuElement ).isEnabled();
		} else if ( menuElement instanceof JPopupMenu ) {
			return ( (JPopupMenu) menuElement ).isVisible();
		} else {
			throw new RuntimeException( "Not implemented for " + menuElement.getClass() );
		}
	}

	@Override
	public boolean isTextIdentAttribute() {
		return true;
	}

	@Override
	protected boolean isTransparent() {
		if ( menuElement instanceof JMenuBar ) {
			return true;
		} else if ( menuElement instanceof JPopupMenu ) {
			return true;
		}
		return false;
	}

	@Override
	protected List<? extends de.dalrarix.ui.components.Component<Component>>
			retrieveChildComponents( final Container container, final Path path ) {
		if ( container instanceof MenuElement ) {
			// One creator serves every sibling in this call; a fresh one is made on each call.
			final UniquePathCreator creator = new UniquePathCreator();
			final List<de.dalrarix.ui.components.Component<Component>> childComponents =
					new ArrayList<de.dalrarix.ui.components.Component<Component>>();
			for ( final MenuElement subMenuElement : ( (MenuElement) container ).getSubElements() ) {
				// popups are kept even when invisible
				if ( !( subMenuElement instanceof JPopupMenu ) && !( (Component) subMenuElement ).isVisible() ) {
					logger.debug( "Ignoring invisible menu element {}.", subMenuElement );
					continue;
				}
				// Passing this as parent links the child into the chain getMenuPath walks.
				childComponents.add( new MenuItem( this, Path.path( path,
						creator.getPathElement( (Component) subMenuElement ) ), subMenuElement, environment ) );
			}
			return childComponents;
		}
		// Containers that are not menu elements use the base class's child lookup.
		return super.retrieveChildComponents( container, path );
	}
}
