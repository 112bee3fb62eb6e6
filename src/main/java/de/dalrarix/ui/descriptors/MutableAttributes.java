/*
 * Builds Attributes step by step in a sorted map. A null value removes its key, so null is never
 * stored. immutable() copies the map, so later puts do not change Attributes made earlier.
 */
package de.dalrarix.ui.descriptors;

import de.dalrarix.ui.image.Screenshot;

import java.util.Map;
import java.util.TreeMap;

/**
 * Collects the attributes of an element; null values are left out.
 */
public class MutableAttributes {

	public static final String SCREENSHOT = "screenshot";

	private final Map<String, Object> attributes = new TreeMap<>();

	public MutableAttributes() {}

	public MutableAttributes( final Attributes attributes ) {
		this.attributes.putAll( attributes.toMap() );
	}

	public void put( final String key, final Object value ) {
		if ( value == null ) {
			attributes.remove( key );
		} else {
			attributes.put( key, value );
		}
	}

	/**
	 * Stored under the SCREENSHOT key. A null screenshot removes that key.
	 */
	public void put( final Screenshot screenshot ) {
		put( SCREENSHOT, screenshot );
	}

	public Attributes immutable() {
		return new Attributes( attributes );
	}
}
