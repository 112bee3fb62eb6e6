/*
 * Pairs a target's identifying attributes with a description so that actions can be compared,
 * hashed and sorted by them.
 */
package de.dalrarix.ui.actions;

import de.dalrarix.ui.descriptors.IdentifyingAttributes;

import java.io.Serializable;
import java.util.Objects;

/**
 * What identifies an action: its target's identifying attributes and its description.
 */
public class ActionIdentifyingAttributes implements Serializable, Comparable<ActionIdentifyingAttributes> {

	private static final long serialVersionUID = 1L;

	private final IdentifyingAttributes identifyingAttributes;
	private final String description;

	public ActionIdentifyingAttributes( final IdentifyingAttributes identifyingAttributes, final String description ) {
		this.identifyingAttributes = identifyingAttributes;
		this.description = description;
	}

	public IdentifyingAttributes getIdentifyingAttributes() {
		return identifyingAttributes;
	}

	@Override
	public int compareTo( final ActionIdentifyingAttributes other ) {
		// Orders by description first and only then by the full string of the identifying
		// attributes. String.valueOf turns a null description into "null", so it sorts like that
		// text; e.g. "Click on a" comes before "Click on b" whatever their targets.
		final int result = String.valueOf( description ).compareTo( String.valueOf( other.description ) );
		return result != 0 ? result
				: String.valueOf( identifyingAttributes.toFullString() )
						.compareTo( String.valueOf( other.identifyingAttributes.toFullString() ) );
	}

	@Override
	public boolean equals( final Object other ) {
		return other instanceof ActionIdentifyingAttributes
				&& Objects.equals( description, ((ActionIdentifyingAttributes) other).description )
				&& Objects.equals( identifyingAttributes, ((ActionIdentifyingAttributes) other).identifyingAttributes );
	}

	@Override
	public int hashCode() {
		return Objects.hash( description, identifyingAttributes );
	}

	@Override
	public String toString() {
		return description;
	}
}
