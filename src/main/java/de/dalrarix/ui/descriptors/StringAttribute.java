/*
 * Stores a string value under a key the caller gives; applyChange keeps the key and swaps in the
 * new value, so a non-String argument fails the cast with ClassCastException.
 */
package de.dalrarix.ui.descriptors;

import javax.xml.bind.annotation.XmlAttribute;

public class StringAttribute extends Attribute {

	private static final long serialVersionUID = 1L;

	/**
	 * These are aliases of the parameter types, reachable through this class.
	 */
	public static final ParameterType parameterTypeString = ParameterType.STRING;
	public static final ParameterType parameterTypeInteger = ParameterType.INTEGER;
	public static final ParameterType parameterTypeBoolean = ParameterType.BOOLEAN;

	@XmlAttribute
	private final String value;

	protected StringAttribute() {
		this( null, null );
	}

	public StringAttribute( final String key, final String value ) {
		super( key );
		this.value = value;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public Attribute applyChange( final Object value ) {
		return new StringAttribute( getKey(), (String) value );
	}
}
