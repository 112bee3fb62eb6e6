/*
 * Marks an element present on only one side by holding it as either expected or actual and leaving
 * the other null; which side is null decides between insertion and deletion. Both elements are
 * persisted in full and compared with null-tolerant equality.
 */
package de.dalrarix.ui.diff;

import de.dalrarix.ui.descriptors.Element;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * An element only in the actual state (inserted: no expected) or only in the expected one (deleted: no actual).
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class InsertedDeletedElementDifference implements LeafDifference {

	private static final long serialVersionUID = 1L;

	@XmlElement
	private final Element expected;
	@XmlElement
	private final Element actual;

	@SuppressWarnings( "unused" )
	private InsertedDeletedElementDifference() {
		this( null, null );
	}

	public InsertedDeletedElementDifference( final Element expected, final Element actual ) {
		this.expected = expected;
		this.actual = actual;
	}

	public Element getExpected() {
		return expected;
	}

	public Element getActual() {
		return actual;
	}

	public boolean isInserted() {
		// Only a null expected counts as an insertion, so any instance with expected set, even one
		// with both set, reads as a deletion.
		return expected == null;
	}

	@Override
	public boolean equals( final Object other ) {
		return other instanceof InsertedDeletedElementDifference
				&& Objects.equals( expected, ((InsertedDeletedElementDifference) other).expected )
				&& Objects.equals( actual, ((InsertedDeletedElementDifference) other).actual );
	}

	@Override
	public int hashCode() {
		return Objects.hash( expected, actual );
	}

	@Override
	public String toString() {
		// Prints only the side that is present.
		return isInserted() ? "inserted " + actual : "deleted " + expected;
	}
}
