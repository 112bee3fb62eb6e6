/*
 * Holds an element's non-identifying attributes as a sorted map from key to any value. The map is
 * fixed after construction. Changes go through MutableAttributes: applyChanges copies the map into
 * a MutableAttributes, puts each difference, and builds a new Attributes from it. For XML, the
 * nested Adapter writes the map as a list of key/value Entry beans, and AttributeValueAdapter
 * converts each value. The sorted keys make toString and the XML output follow key order.
 */
package de.dalrarix.ui.descriptors;

import de.dalrarix.ui.diff.AttributeDifference;
import de.dalrarix.ui.image.Screenshot;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The attributes of an element that do not identify it (colours, states, screenshot...), an immutable map.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class Attributes implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlJavaTypeAdapter( Attributes.Adapter.class )
	private final TreeMap<String, Object> attributes;

	public Attributes() {
		this( new TreeMap<>() );
	}

	Attributes( final Map<String, Object> attributes ) {
		// The map is copied, so later changes to the caller's map do not reach this object. As a
		// naturally ordered TreeMap it rejects null keys.
		this.attributes = new TreeMap<>( attributes );
	}

	public Object get( final String key ) {
		return attributes.get( key );
	}

	public Map<String, Object> toMap() {
		// Returns a read-only view of the internal map, not a copy.
		return Collections.unmodifiableMap( attributes );
	}

	/**
	 * @return attributes with each difference's key set to its actual value (null removes it)
	 */
	public Attributes applyChanges( final Collection<AttributeDifference> changes ) {
		// A null actual value deletes the key, because MutableAttributes.put drops null values.
		// Example: {color=red} with the change color→null gives {}. If two changes share a key,
		// the later one wins.
		final MutableAttributes changed = new MutableAttributes( this );
		for ( final AttributeDifference change : changes ) {
			changed.put( change.getKey(), change.getActual() );
		}
		return changed.immutable();
	}

	@Override
	public boolean equals( final Object other ) {
		// Compares entries only, so maps with the same keys and equal values are equal whatever
		// order they were built in.
		return other instanceof Attributes && attributes.equals( ((Attributes) other).attributes );
	}

	@Override
	public int hashCode() {
		return attributes.hashCode();
	}

	@Override
	public String toString() {
		return attributes.toString();
	}

	@XmlAccessorType( XmlAccessType.FIELD )
	@XmlSeeAlso( { Screenshot.class, AttributeValueAdapter.RectangleValue.class, AttributeValueAdapter.PathValue.class } )
	static class Entry {
		@XmlAttribute
		String key;
		@XmlElement
		@XmlJavaTypeAdapter( AttributeValueAdapter.class )
		Object value;
	}

	@XmlAccessorType( XmlAccessType.FIELD )
	static class Entries {
		@XmlElement( name = "attribute" )
		List<Entry> entries = new ArrayList<>();
	}

	static class Adapter extends XmlAdapter<Entries, TreeMap<String, Object>> {

		@Override
		public TreeMap<String, Object> unmarshal( final Entries entries ) {
			final TreeMap<String, Object> map = new TreeMap<>();
			for ( final Entry entry : entries.entries ) {
				// If the XML repeats a key, the last entry wins.
				map.put( entry.key, entry.value );
			}
			return map;
		}

		@Override
		public Entries marshal( final TreeMap<String, Object> map ) {
			final Entries entries = new Entries();
			for ( final Map.Entry<String, Object> mapEntry : map.entrySet() ) {
				final Entry entry = new Entry();
				entry.key = mapEntry.getKey();
				entry.value = mapEntry.getValue();
				entries.entries.add( entry );
			}
			return entries;
		}
	}
}
