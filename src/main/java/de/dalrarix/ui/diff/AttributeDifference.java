/*
 * Records one attribute key with its expected and actual values as arbitrary objects. The value
 * adapter, together with the classes listed for JAXB, lets rectangles, paths and screenshots be
 * written and read back behind the Object fields. Equality, hash code and text all use the key and
 * both values, and each tolerates nulls.
 */
package de.dalrarix.ui.diff;

import de.dalrarix.ui.descriptors.AttributeValueAdapter;
import de.dalrarix.ui.image.Screenshot;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * One attribute with its expected and actual value (either may be null).
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlSeeAlso( { Screenshot.class, AttributeValueAdapter.RectangleValue.class, AttributeValueAdapter.PathValue.class } )
public class AttributeDifference implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute
	private final String key;
	@XmlElement
	@XmlJavaTypeAdapter( AttributeValueAdapter.class )
	private final Object expected;
	@XmlElement
	@XmlJavaTypeAdapter( AttributeValueAdapter.class )
	private final Object actual;

	@SuppressWarnings( "unused" )
	private AttributeDifference() {
		// JAXB needs a no-argument constructor; the field values then come from the XML.
		this( null, null, null );
	}

	public AttributeDifference( final String key, final Object expected, final Object actual ) {
		this.key = key;
		this.expected = expected;
		this.actual = actual;
	}

	public String getKey() {
		return key;
	}

	public Object getExpected() {
		return expected;
	}

	public Object getActual() {
		return actual;
	}

	@Override
	public boolean equals( final Object other ) {
		if ( !(other instanceof AttributeDifference) ) {
			return false;
		}
		final AttributeDifference difference = (AttributeDifference) other;
		return Objects.equals( key, difference.key ) && Objects.equals( expected, difference.expected )
				&& Objects.equals( actual, difference.actual );
	}

	@Override
	public int hashCode() {
		return Objects.hash( key, expected, actual );
	}

	@Override
	public String toString() {
		// For key text, expected OK and actual Cancel, this gives text: expected 'OK', actual
		// 'Cancel'; a missing value prints as null.
		return key + ": expected '" + expected + "', actual '" + actual + "'";
	}
}
