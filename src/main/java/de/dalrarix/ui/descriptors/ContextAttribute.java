/*
 * A string attribute stored under the key context. applyChange keeps this kind, and its value must
 * be a String.
 */
package de.dalrarix.ui.descriptors;

public class ContextAttribute extends StringAttribute {

	private static final long serialVersionUID = 1L;

	public static final String KEY = "context";

	protected ContextAttribute() {}

	public ContextAttribute( final String context ) {
		super( KEY, context );
	}

	@Override
	public Attribute applyChange( final Object value ) {
		// A value that is not a String throws ClassCastException.
		return new ContextAttribute( (String) value );
	}
}
