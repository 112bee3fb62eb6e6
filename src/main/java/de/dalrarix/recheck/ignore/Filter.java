package de.dalrarix.recheck.ignore;

import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.diff.AttributeDifference;

/**
 * Decides which attribute differences are hidden from review: a match is filtered out.
 */
public interface Filter {

	/**
	 * Returning true hides this difference.
	 */
	boolean matches( Element element, AttributeDifference attributeDifference );
}
