/*
 * Pairs an expected and an actual duration in milliseconds, built only through between. Both
 * values are persisted as attributes and compared by value.
 */
package de.dalrarix.ui.diff;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The expected and the actual duration of an action, in milliseconds.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class DurationDifference implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute
	private final long expected;
	@XmlAttribute
	private final long actual;

	private DurationDifference( final long expected, final long actual ) {
		this.expected = expected;
		this.actual = actual;
	}

	@SuppressWarnings( "unused" )
	private DurationDifference() {
		// The no-argument form used by JAXB starts both values at zero.
		this( 0L, 0L );
	}

	public static DurationDifference between( final long expected, final long actual ) {
		return new DurationDifference( expected, actual );
	}

	public long getExpected() {
		return expected;
	}

	public long getActual() {
		return actual;
	}

	@Override
	public boolean equals( final Object other ) {
		return other instanceof DurationDifference && expected == ((DurationDifference) other).expected
				&& actual == ((DurationDifference) other).actual;
	}

	@Override
	public int hashCode() {
		// Mixes both values: expected 100 and actual 120 give Long.hashCode(3220) = 3220. Large
		// values wrap around in the multiplication.
		return Long.hashCode( expected * 31 + actual );
	}
}
