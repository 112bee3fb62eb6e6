package de.dalrarix.ui;

import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;

/**
 * Element types that are left out of states and comparisons.
 */
public interface IgnoredTypes {

	/**
	 * Either a whole element or only its identifying attributes can be checked.
	 */
	boolean contains( Element element );

	boolean contains( IdentifyingAttributes attributes );
}
