package de.dalrarix.ui.descriptors;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * One identifying attribute: a key, a value, and a weight in {@link IdentifyingAttributes#match}.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlSeeAlso( { StringAttribute.class, WeightedTextAttribute.class, CodeLocAttribute.class, ContextAttribute.class,
		OutlineAttribute.class, PathAttribute.class } )
public abstract class Attribute implements Serializable, Comparable<Attribute> {

	private static final long serialVersionUID = 1L;

	@XmlAttribute
	private final String key;

	// For JAXB. The key stays null until JAXB sets the field.
	protected Attribute() {
		this( null );
	}

	protected Attribute( final String key ) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public abstract Object getValue();

	/**
	 * @return an attribute of the same kind and key with the given value
	 */
	public abstract Attribute applyChange( Object value );

	// Default weight. Subclasses may override it.
	public double getWeight() {
		return 1.0;
	}

	/**
	 * @return the similarity of the values, from 0 (different) to 1 (equal)
	 */
	public double match( final Attribute other ) {
		// Exact equality only, so the result is 1 or 0 and never in between. Subclasses may
		// override for graded similarity.
		return Objects.equals( getValue(), other.getValue() ) ? 1.0 : 0.0;
	}

	@Override
	public int compareTo( final Attribute other ) {
		// Orders by key only. Attributes with the same key compare as 0 even when equals is false,
		// so a sorted set keeps one per key.
		return key.compareTo( other.key );
	}

	@Override
	public boolean equals( final Object other ) {
		// The exact class must match, so a CodeLocAttribute never equals a plain StringAttribute
		// with the same key and value.
		return other != null && other.getClass() == getClass() && key.equals( ((Attribute) other).key )
				&& Objects.equals( getValue(), ((Attribute) other).getValue() );
	}

	@Override
	public int hashCode() {
		return Objects.hash( key, getValue() );
	}

	@Override
	public String toString() {
		return key + "=" + getValue();
	}
}
