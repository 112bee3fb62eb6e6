/*
 * The list of attributes that identifies an element, sorted by key at construction. Because of the
 * sorting, equals and hashCode do not depend on the input order. get scans the list and returns
 * the first match, cast to whatever type the caller expects. match computes a weighted similarity
 * score. applyChanges builds its result through newInstance, which subclasses can override so the
 * result keeps their type.
 */
package de.dalrarix.ui.descriptors;

import de.dalrarix.ui.Path;
import de.dalrarix.ui.diff.AttributeDifference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The attributes that identify an element, kept sorted by key; elements of two states are matched by these.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class IdentifyingAttributes implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String TYPE_KEY = "type";

	@XmlElement( name = "attribute" )
	private final List<Attribute> attributes;

	/**
	 * JAXB starts from an empty list and fills it while reading.
	 */
	protected IdentifyingAttributes() {
		attributes = new ArrayList<>();
	}

	public IdentifyingAttributes( final Collection<Attribute> attributes ) {
		this.attributes = new ArrayList<>( attributes );
		// Sorting compares keys, so every attribute needs a non-null key.
		Collections.sort( this.attributes );
	}

	public static Collection<Attribute> createList( final Path path, final String type ) {
		// Arrays.asList gives a fixed-size list, and the constructor copies it.
		return Arrays.asList( new PathAttribute( path ), new StringAttribute( TYPE_KEY, type ) );
	}

	public List<Attribute> getAttributes() {
		return Collections.unmodifiableList( attributes );
	}

	@SuppressWarnings( "unchecked" )
	public <T> T get( final String key ) {
		for ( final Attribute attribute : attributes ) {
			if ( attribute.getKey().equals( key ) ) {
				return (T) attribute.getValue();
			}
		}
		return null;
	}

	public String getType() {
		return get( TYPE_KEY );
	}

	public String getPath() {
		final Path path = getPathTyped();
		return path == null ? null : path.toString();
	}

	public Path getPathTyped() {
		return get( PathAttribute.KEY );
	}

	public String getContext() {
		return get( ContextAttribute.KEY );
	}

	/**
	 * @return the weighted share of equal attributes, from 0 (nothing in common) to 1 (all equal)
	 */
	public double match( final IdentifyingAttributes other ) {
		// If the other object repeats a key, the last attribute with that key wins.
		final Map<String, Attribute> others = new HashMap<>();
		for ( final Attribute attribute : other.attributes ) {
			others.put( attribute.getKey(), attribute );
		}
		double weights = 0.0;
		double similarity = 0.0;
		for ( final Attribute attribute : attributes ) {
			// Removing the entry leaves behind only the attributes that exist in the other object
			// alone. A matched pair counts this object's weight once.
			final Attribute otherAttribute = others.remove( attribute.getKey() );
			weights += attribute.getWeight();
			if ( otherAttribute != null ) {
				similarity += attribute.getWeight() * attribute.match( otherAttribute );
			}
		}
		for ( final Attribute unmatched : others.values() ) {
			weights += unmatched.getWeight();
		}
		// Example with weight 1 each: this {path, type} and other {type equal, text}. Weights are
		// 2 plus 1 for text, giving 3. Similarity is 1, so the result is 1/3. Two empty sets give
		// 1.0 instead of dividing by zero.
		return weights == 0.0 ? 1.0 : similarity / weights;
	}

	/**
	 * @return attributes with each difference's key set to its actual value
	 */
	public IdentifyingAttributes applyChanges( final Collection<AttributeDifference> changes ) {
		final Map<String, Attribute> changed = new TreeMap<>();
		for ( final Attribute attribute : attributes ) {
			changed.put( attribute.getKey(), attribute );
		}
		for ( final AttributeDifference change : changes ) {
			// Keys this object lacks are skipped, so unlike Attributes.applyChanges no attribute
			// is ever added or removed.
			final Attribute attribute = changed.get( change.getKey() );
			if ( attribute != null ) {
				changed.put( change.getKey(), attribute.applyChange( change.getActual() ) );
			}
		}
		// The TreeMap yields attributes in key order, and the constructor sorts them again anyway.
		return newInstance( changed.values() );
	}

	protected IdentifyingAttributes newInstance( final Collection<Attribute> attributes ) {
		return new IdentifyingAttributes( attributes );
	}

	public String toFullString() {
		// Null values appear as "null".
		return String.join( " ", getValuesForFullString().stream().map( String::valueOf ).toArray( String[]::new ) );
	}

	protected List<String> getValuesForFullString() {
		return Arrays.asList( getPath(), getType() );
	}

	@Override
	public boolean equals( final Object other ) {
		return other instanceof IdentifyingAttributes && attributes.equals( ((IdentifyingAttributes) other).attributes );
	}

	@Override
	public int hashCode() {
		return attributes.hashCode();
	}

	/**
	 * @return the simple type name with the text, or with the last path element if there is no text
	 */
	@Override
	public String toString() {
		final String type = Objects.toString( getType(), "" );
		final Object text = get( "text" );
		final Path path = getPathTyped();
		// Uses non-empty text in quotes, otherwise the last path element. Example: type
		// "javax.swing.JButton" with text "OK" gives "JButton 'OK'". A type without a dot is kept
		// whole, because lastIndexOf returns -1.
		final Object name = text != null && !text.toString().isEmpty() ? "'" + text + "'"
				: path == null ? "" : path.getElement();
		return type.substring( type.lastIndexOf( '.' ) + 1 ) + " " + name;
	}
}
