package de.dalrarix.ui;

import java.io.Serializable;

/**
 * One step of a {@link Path}: a name and a suffix that tells equal names apart, printed as "name_suffix".
 */
public class PathElement implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final int suffix;

	public PathElement( final String name, final int suffix ) {
		this.name = name;
		this.suffix = suffix;
	}

	/**
	 * Text without a numeric "_suffix" keeps a negative suffix, so that it prints as it was read.
	 */
	static PathElement fromString( final String element ) {
		final int index = element.lastIndexOf( '_' );
		if ( index >= 0 && element.substring( index + 1 ).matches( "\\d{1,9}" ) ) {
			return new PathElement( element.substring( 0, index ), Integer.parseInt( element.substring( index + 1 ) ) );
		}
		return new PathElement( element, -1 );
	}

	public String getName() {
		return name;
	}

	public int getSuffix() {
		return suffix;
	}

	@Override
	public String toString() {
		return suffix < 0 ? name : name + "_" + suffix;
	}

	@Override
	public boolean equals( final Object other ) {
		return other instanceof PathElement && toString().equals( other.toString() );
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
