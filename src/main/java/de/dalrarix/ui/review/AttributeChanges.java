/*
 * Maps each element's identifying attributes to the set of accepted differences. add and addAll
 * create the set on first use. remove drops the key once its set becomes empty, so a map emptied
 * by removals reports isEmpty.
 */
package de.dalrarix.ui.review;

import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.diff.AttributeDifference;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Accepted attribute differences, per element (by its identifying attributes).
 */
public class AttributeChanges {

	private final Map<IdentifyingAttributes, Set<AttributeDifference>> changes = new HashMap<>();

	public void add( final IdentifyingAttributes attributes, final AttributeDifference difference ) {
		changes.computeIfAbsent( attributes, a -> new HashSet<>() ).add( difference );
	}

	public void addAll( final IdentifyingAttributes attributes, final Collection<AttributeDifference> differences ) {
		changes.computeIfAbsent( attributes, a -> new HashSet<>() ).addAll( differences );
	}

	public void remove( final IdentifyingAttributes attributes, final AttributeDifference difference ) {
		final Set<AttributeDifference> differences = changes.get( attributes );
		// Example: an element holding {a} loses a, its set becomes empty, and the key is removed.
		// Removing a difference that is not present leaves the map unchanged.
		if ( differences != null && differences.remove( difference ) && differences.isEmpty() ) {
			changes.remove( attributes );
		}
	}

	public boolean contains( final IdentifyingAttributes attributes, final AttributeDifference difference ) {
		return getAll( attributes ).contains( difference );
	}

	public Set<AttributeDifference> getAll( final IdentifyingAttributes attributes ) {
		// An unknown element gets the immutable empty set, so callers must not add to the result.
		// A known element gets its live set.
		return changes.getOrDefault( attributes, Collections.emptySet() );
	}

	public boolean isEmpty() {
		return changes.isEmpty();
	}
}
