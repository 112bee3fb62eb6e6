/*
 * Singleton holding the ignore list and the ignored types, which RecheckIgnore sets.
 * getFilteredTargetableRootElements copies the environment's root elements, removing every ignored
 * element together with its whole subtree by recursing through filter. Until set is called, the
 * list is empty and the types are null, so nothing is left out.
 */
package de.dalrarix.elementcollection;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.ui.IgnoredTypes;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.RootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The components left out when the SUT's state is taken: those of the ignore list and those of an
 * ignored type, each with everything it contains.
 */
public class IgnoredComponents {

	private static final IgnoredComponents instance = new IgnoredComponents();

	private ElementCollection ignored = new ElementCollection();
	private IgnoredTypes ignoredTypes;

	public static IgnoredComponents getInstance() {
		return instance;
	}

	/**
	 * Package-private, so only code in this package, such as RecheckIgnore, can replace the
	 * settings.
	 */
	void set( final ElementCollection ignored, final IgnoredTypes ignoredTypes ) {
		this.ignored = ignored;
		this.ignoredTypes = ignoredTypes;
	}

	public List<RootElement> getFilteredTargetableRootElements( final ExecutingTestContext context ) {
		final List<RootElement> result = new ArrayList<>();
		// Builds new RootElement and Element objects instead of changing the environment's
		// originals.
		for ( final RootElement root : context.getEnvironment().getTargetableRootElements() ) {
			if ( !isIgnored( root ) ) {
				result.add( new RootElement( root.getIdentifyingAttributes(), root.getAttributes(),
						filter( root.getContainedElements() ), root.getScreenshot(), root.getScreenId(),
						root.getTitle() ) );
			}
		}
		return result;
	}

	/**
	 * Depth-first: an ignored element is never recursed into, so its children are dropped with it
	 * even when they are not ignored themselves.
	 */
	private List<Element> filter( final List<Element> elements ) {
		final List<Element> result = new ArrayList<>();
		for ( final Element element : elements ) {
			if ( !isIgnored( element ) ) {
				result.add( new Element( element.getIdentifyingAttributes(), element.getAttributes(),
						filter( element.getContainedElements() ), element.getScreenshot() ) );
			}
		}
		return result;
	}

	private boolean isIgnored( final Element element ) {
		// When ignoredTypes is null, only the list applies. Because && binds tighter than ||, the
		// list check still runs in that case.
		return ignored.contains( element ) || ignoredTypes != null && ignoredTypes.contains( element );
	}
}
