/*
 * Records review ignore rules as keys built from an element's identifying attributes, so any
 * element with equal identifying attributes anywhere in the report is matched. Ignoring and
 * unignoring add to or remove from two sets. Matching an attribute difference checks the
 * whole-element set first, then the pair of identifying attributes and attribute key.
 */
package de.dalrarix.recheck.review;

import de.dalrarix.recheck.ignore.Filter;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.diff.AttributeDifference;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;

/**
 * The ignore rules made during review: whole elements, or single attributes of an element. They
 * hold for every difference of the report, so an ignored difference is hidden wherever it shows.
 */
public class GlobalIgnoreApplier implements Filter {

	private final Set<IdentifyingAttributes> ignoredElements = new HashSet<>();
	/**
	 * Keyed by identifying attributes plus the difference's key only, so the rule covers that
	 * attribute whatever its expected or actual values.
	 */
	private final Set<Pair<IdentifyingAttributes, String>> ignoredAttributes = new HashSet<>();

	public void ignoreElement( final Element element ) {
		ignoredElements.add( element.getIdentifyingAttributes() );
	}

	public void unignoreElement( final Element element ) {
		ignoredElements.remove( element.getIdentifyingAttributes() );
	}

	public void ignoreAttribute( final Element element, final AttributeDifference difference ) {
		ignoredAttributes.add( key( element, difference ) );
	}

	public void unignoreAttribute( final Element element, final AttributeDifference difference ) {
		ignoredAttributes.remove( key( element, difference ) );
	}

	public boolean matches( final Element element ) {
		return ignoredElements.contains( element.getIdentifyingAttributes() );
	}

	@Override
	public boolean matches( final Element element, final AttributeDifference difference ) {
		// An ignored element hides all its attribute differences, even ones never ignored singly.
		return matches( element ) || ignoredAttributes.contains( key( element, difference ) );
	}

	private static Pair<IdentifyingAttributes, String> key( final Element element,
			final AttributeDifference difference ) {
		return Pair.of( element.getIdentifyingAttributes(), difference.getKey() );
	}
}
