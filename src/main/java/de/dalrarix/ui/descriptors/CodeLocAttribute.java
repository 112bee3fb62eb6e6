/*
 * A string attribute stored under the key codeLoc. applyChange keeps this kind, and its value must
 * be a String.
 */
package de.dalrarix.ui.descriptors;

public class CodeLocAttribute extends StringAttribute {

	private static final long serialVersionUID = 1L;

	public static final String KEY = "codeLoc";

	protected CodeLocAttribute() {}

	public CodeLocAttribute( final String codeLoc ) {
		super( KEY, codeLoc );
	}

	@Override
	public Attribute applyChange( final Object value ) {
		// A value that is not a String throws ClassCastException.
		return new CodeLocAttribute( (String) value );
	}
}
