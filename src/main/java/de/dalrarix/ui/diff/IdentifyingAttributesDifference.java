/*
 * Holds the changed identifying attributes of an element that was still paired with its
 * counterpart. As a LeafDifference it sits in the same ElementDifference slot as an insertion or
 * deletion. Equality, hash code and text use only the list, in order.
 */
package de.dalrarix.ui.diff;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The differing identifying attributes of an element that was matched nonetheless.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class IdentifyingAttributesDifference implements LeafDifference {

	private static final long serialVersionUID = 1L;

	@XmlElement( name = "attributeDifference" )
	private final List<AttributeDifference> attributeDifferences;

	@SuppressWarnings( "unused" )
	private IdentifyingAttributesDifference() {
		this( new ArrayList<>() );
	}

	public IdentifyingAttributesDifference( final List<AttributeDifference> attributeDifferences ) {
		// The list is copied at construction, and that copy is what the getter exposes.
		this.attributeDifferences = new ArrayList<>( attributeDifferences );
	}

	public List<AttributeDifference> getAttributeDifferences() {
		return attributeDifferences;
	}

	@Override
	public boolean equals( final Object other ) {
		return other instanceof IdentifyingAttributesDifference
				&& attributeDifferences.equals( ((IdentifyingAttributesDifference) other).attributeDifferences );
	}

	@Override
	public int hashCode() {
		return attributeDifferences.hashCode();
	}

	@Override
	public String toString() {
		return attributeDifferences.toString();
	}
}
