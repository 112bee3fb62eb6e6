/*
 * JAXB adapter that swaps Rectangle and Path values for small beans and swaps them back when
 * reading. The beans store the rectangle's four numbers, or the path's text, as XML attributes.
 * All other values pass through unchanged. Attributes.Entry applies this adapter to its value and
 * lists both beans in XmlSeeAlso so that JAXB knows them.
 */
package de.dalrarix.ui.descriptors;

import de.dalrarix.ui.Path;

import java.awt.Rectangle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Lets JAXB save attribute values of any kind: rectangles and paths go as their numbers and text, the rest as is.
 */
public class AttributeValueAdapter extends XmlAdapter<Object, Object> {

	@XmlAccessorType( XmlAccessType.FIELD )
	public static class RectangleValue {
		@XmlAttribute
		int x, y, width, height;
	}

	@XmlAccessorType( XmlAccessType.FIELD )
	public static class PathValue {
		@XmlAttribute
		String path;
	}

	@Override
	public Object unmarshal( final Object value ) {
		if ( value instanceof RectangleValue ) {
			final RectangleValue rectangle = (RectangleValue) value;
			return new Rectangle( rectangle.x, rectangle.y, rectangle.width, rectangle.height );
		}
		if ( value instanceof PathValue ) {
			// The round trip depends on Path.fromString reading the text that marshal took from
			// toString.
			return Path.fromString( ((PathValue) value).path );
		}
		// Any other value, including null, is returned unchanged.
		return value;
	}

	@Override
	public Object marshal( final Object value ) {
		if ( value instanceof Rectangle ) {
			final RectangleValue rectangle = new RectangleValue();
			rectangle.x = ((Rectangle) value).x;
			rectangle.y = ((Rectangle) value).y;
			rectangle.width = ((Rectangle) value).width;
			rectangle.height = ((Rectangle) value).height;
			return rectangle;
		}
		if ( value instanceof Path ) {
			final PathValue path = new PathValue();
			path.path = value.toString();
			return path;
		}
		return value;
	}
}
