/*
 * Keeps a path under the fixed key as its string form, which is what gets persisted, and parses it
 * back into a new Path on each read; a null path stays null both ways.
 */
package de.dalrarix.ui.descriptors;

import de.dalrarix.ui.Path;

import javax.xml.bind.annotation.XmlAttribute;

public class PathAttribute extends Attribute {

	private static final long serialVersionUID = 1L;

	public static final String KEY = "path";

	@XmlAttribute
	private final String path;

	protected PathAttribute() {
		super( KEY );
		path = null;
	}

	public PathAttribute( final Path path ) {
		super( KEY );
		this.path = path == null ? null : path.toString();
	}

	@Override
	public Path getValue() {
		return path == null ? null : Path.fromString( path );
	}

	@Override
	public Attribute applyChange( final Object value ) {
		return new PathAttribute( (Path) value );
	}
}
