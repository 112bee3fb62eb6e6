/*
 * An immutable chain of path elements from a leaf back to the root, whose string form is also its
 * identity: equals and hashCode both compare toString.
 */
package de.dalrarix.ui;

import java.io.Serializable;

/**
 * The path of an element in a window tree, e.g. "Window_1/JPanel_1/JButton_2"; parsed and printed with "/".
 */
public class Path implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String SEPARATOR = "/";

	private final Path parent;
	private final PathElement element;

	private Path( final Path parent, final PathElement element ) {
		this.parent = parent;
		this.element = element;
	}

	public static Path path( final Path parent, final PathElement element ) {
		return new Path( parent, element );
	}

	/**
	 * Splitting with limit -1 keeps empty parts, so "a/" gives two elements, the last with an
	 * empty name. Each part becomes the parent of the next, and the last part is returned as the
	 * leaf.
	 */
	public static Path fromString( final String path ) {
		Path result = null;
		for ( final String part : path.split( SEPARATOR, -1 ) ) {
			result = new Path( result, PathElement.fromString( part ) );
		}
		return result;
	}

	public Path getParentPath() {
		return parent;
	}

	public PathElement getElement() {
		return element;
	}

	@Override
	public String toString() {
		// Recurses through the parents; e.g. parent Window_1 with element JButton_2 prints as
		// Window_1/JButton_2.
		return parent == null ? element.toString() : parent + SEPARATOR + element;
	}

	@Override
	public boolean equals( final Object other ) {
		return other instanceof Path && toString().equals( other.toString() );
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
