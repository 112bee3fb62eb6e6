/*
 * Holds an element's outline under the fixed key as four integers, each persisted separately, and
 * rebuilds a rectangle from them on read. A null rectangle leaves all four null and reads back as
 * null.
 */
package de.dalrarix.ui.descriptors;

import java.awt.Rectangle;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * The outline of an element in window coordinates; persisted as its four numbers.
 */
public class OutlineAttribute extends Attribute {

	private static final long serialVersionUID = 1L;

	public static final String KEY = "outline";

	@XmlAttribute
	private final Integer x;
	@XmlAttribute
	private final Integer y;
	@XmlAttribute
	private final Integer width;
	@XmlAttribute
	private final Integer height;

	protected OutlineAttribute() {
		this( null );
	}

	public OutlineAttribute( final Rectangle outline ) {
		super( KEY );
		x = outline == null ? null : outline.x;
		y = outline == null ? null : outline.y;
		width = outline == null ? null : outline.width;
		height = outline == null ? null : outline.height;
	}

	@Override
	public Rectangle getValue() {
		// A null x stands for no outline. Each call builds a fresh Rectangle, so changing the
		// result leaves the stored numbers untouched.
		return x == null ? null : new Rectangle( x, y, width, height );
	}

	@Override
	public Attribute applyChange( final Object value ) {
		return new OutlineAttribute( (Rectangle) value );
	}
}
