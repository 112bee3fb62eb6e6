/*
 * Base of element locators. Each subclass decides whether one element matches, and the shared code
 * walks the element trees depth first. Each match is wrapped through the driver's coat and
 * collected. A search starts either from all targetable root elements of the driver's environment
 * or below one given element.
 */
package de.dalrarix.swing.driver;

import de.dalrarix.swing.SwingElement;
import de.dalrarix.ui.descriptors.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates elements of the SUT's targetable windows, in the style of a web driver's locators.
 */
public abstract class By {

	public static By name( final String name ) {
		return new ByName( name );
	}

	public static By text( final String text ) {
		return new ByText( text );
	}

	public static By type( final String type ) {
		return new ByType( type );
	}

	protected abstract boolean matches( Element element );

	/**
	 * @return the first matching element, or null
	 */
	SwingElement findElement( final RetestSwingDriver driver ) {
		// The first match follows the depth-first pre-order, taking root windows in the order the
		// environment returns them.
		final List<SwingElement> found = findElements( driver );
		return found.isEmpty() ? null : found.get( 0 );
	}

	List<SwingElement> findElements( final RetestSwingDriver driver ) {
		final List<SwingElement> result = new ArrayList<>();
		// The root windows themselves are tested too, unlike in the variant below.
		for ( final Element window : driver.getEnvironment().getTargetableRootElements() ) {
			collect( driver, window, result );
		}
		return result;
	}

	/**
	 * @return the matching elements below the given one
	 */
	List<SwingElement> findElements( final RetestSwingDriver driver, final Element root ) {
		final List<SwingElement> result = new ArrayList<>();
		// The given root is not tested, only its descendants.
		for ( final Element child : root.getContainedElements() ) {
			collect( driver, child, result );
		}
		return result;
	}

	private void collect( final RetestSwingDriver driver, final Element element, final List<SwingElement> result ) {
		// A parent is added before its children, which keeps the result in pre-order.
		if ( matches( element ) ) {
			result.add( driver.coat( element ) );
		}
		for ( final Element child : element.getContainedElements() ) {
			collect( driver, child, result );
		}
	}
}
