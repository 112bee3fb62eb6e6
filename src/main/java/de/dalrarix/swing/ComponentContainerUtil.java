package de.dalrarix.swing;

import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.components.ComponentContainer;
import de.dalrarix.ui.components.RootContainer;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Walks of a peer tree.
 */
public class ComponentContainerUtil {

	private ComponentContainerUtil() {}

	/**
	 * @return the text with the texts of the children for a container, else the text
	 */
	public static <T> String getText( final Component<T> component ) {
		return component instanceof ComponentContainer ? ((ComponentContainer<T>) component).getTextWithComponents()
				: component.getText();
	}

	/**
	 * @return the own text followed by the non-empty texts of the children, separated by spaces
	 */
	public static <T> String getTextWithComponents( final ComponentContainer<T> container ) {
		// A null own text counts as empty, so no leading space is added. For example, own text
		// null with children "OK", "" and "Cancel" gives "OK Cancel".
		final StringBuilder text = new StringBuilder( container.getText() == null ? "" : container.getText() );
		for ( final Component<T> child : container.getChildComponents() ) {
			final String childText = getText( child );
			if ( childText != null && !childText.isEmpty() ) {
				text.append( text.length() == 0 ? "" : " " ).append( childText );
			}
		}
		return text.toString();
	}

	/**
	 * @return the targetable descendants (not the container itself), a mutable list
	 */
	public static <T> List<Component<T>> getTargetableComponents( final ComponentContainer<T> container ) {
		final List<Component<T>> result = new ArrayList<>();
		for ( final Component<T> child : container.getChildComponents() ) {
			// A child that is not targetable is left out, but its descendants are still searched.
			if ( child.isTargetable() ) {
				result.add( child );
			}
			if ( child instanceof ComponentContainer ) {
				result.addAll( ((ComponentContainer<T>) child).getTargetableComponents() );
			}
		}
		return result;
	}

	/**
	 * @return all descendants, depth first
	 */
	public static <T> List<Component<T>> getAllComponents( final ComponentContainer<T> container ) {
		final List<Component<T>> result = new ArrayList<>();
		for ( final Component<T> child : container.getChildComponents() ) {
			result.add( child );
			if ( child instanceof ComponentContainer ) {
				result.addAll( ((ComponentContainer<T>) child).getAllComponents() );
			}
		}
		return result;
	}

	/**
	 * @return the descendant peer of the given AWT component, or null
	 */
	public static <T> Component<T> getPeerComponent( final ComponentContainer<T> container, final T component ) {
		for ( final Component<T> child : container.getChildComponents() ) {
			// equals is called on the argument, so component must not be null.
			if ( component.equals( child.getComponent() ) ) {
				return child;
			}
			if ( child instanceof ComponentContainer ) {
				// Depth first, so the first match in child order wins.
				final Component<T> peer = ((ComponentContainer<T>) child).getPeerComponent( component );
				if ( peer != null ) {
					return peer;
				}
			}
		}
		return null;
	}

	/**
	 * @return the targetable descendant that matches the attributes best, or null if there is none
	 */
	public static <T> Component<T> getBestMatch( final ComponentContainer<T> container,
			final IdentifyingAttributes identifyingAttributes ) {
		Component<T> best = null;
		// Starting at -1.0 means a candidate scoring 0 is still taken. On a tie, the earlier
		// candidate stays because the test is strictly greater.
		double bestMatch = -1.0;
		for ( final Component<T> candidate : container.getTargetableComponents() ) {
			final double match = candidate.match( identifyingAttributes );
			if ( match > bestMatch ) {
				best = candidate;
				bestMatch = match;
			}
		}
		return best;
	}

	/**
	 * @return the path of the deepest peer under the mouse, or a description of the unpeered component there
	 */
	public static String getPathOfDeepestKnownComponentAt( final RootContainer<java.awt.Component> window,
			final MouseEvent event ) {
		final java.awt.Component root = window.getComponent();
		// The coordinates are relative to the event's component, which is what
		// getDeepestComponentAt expects.
		final java.awt.Component deepest = SwingUtilities.getDeepestComponentAt( event.getComponent(), event.getX(),
				event.getY() );
		// Walks up from the deepest component to the first one with a peer. The root maps to the
		// window itself, because getPeerComponent searches only descendants.
		for ( java.awt.Component awt = deepest; awt != null; awt = awt.getParent() ) {
			final Component<java.awt.Component> peer =
					awt == root ? window : window.getPeerComponent( awt );
			if ( peer != null ) {
				return peer.getPath();
			}
		}
		// Reached when no ancestor has a peer. Gives null when no component is under the point.
		return getWouldBePathOfUnpeered( deepest );
	}

	/**
	 * @return the AWT ancestry of a component without peer, e.g. "JFrame/JRootPane/JPanel"
	 */
	public static String getWouldBePathOfUnpeered( final java.awt.Component component ) {
		if ( component == null ) {
			return null;
		}
		final Container parent = component.getParent();
		final String name = component.getClass().getSimpleName();
		// Recurses up to the top-level component and joins the simple class names with slashes.
		return parent == null ? name : getWouldBePathOfUnpeered( parent ) + "/" + name;
	}
}
