/*
 * Collects the differences of an element's non-identifying attributes into one difference,
 * persisted as repeated attributeDifference elements. Equality, hash code and text all come from
 * the list, so order counts.
 */
package de.dalrarix.ui.diff;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The differing (not identifying) attributes of an element.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class AttributesDifference implements Difference {

	private static final long serialVersionUID = 1L;

	@XmlElement( name = "attributeDifference" )
	private final List<AttributeDifference> attributeDifferences;

	@SuppressWarnings( "unused" )
	private AttributesDifference() {
		this( new ArrayList<>() );
	}

	public AttributesDifference( final List<AttributeDifference> attributeDifferences ) {
		// The given list is copied, and the getter returns this copy, so changes made through the
		// getter alter this difference and its hash code.
		this.attributeDifferences = new ArrayList<>( attributeDifferences );
	}

	public List<AttributeDifference> getAttributeDifferences() {
		return attributeDifferences;
	}

	@Override
	public boolean equals( final Object other ) {
		return other instanceof AttributesDifference
				&& attributeDifferences.equals( ((AttributesDifference) other).attributeDifferences );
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
