/*
 * Holds one action parameter as a name, a raw string value and a type. JAXB reads and writes all
 * three as XML attributes, and getParsedValue turns the string into a typed value through the
 * type's parse.
 */
package de.dalrarix.ui.actions;

import de.dalrarix.ui.descriptors.ParameterType;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A named parameter of an action, kept as a string and read by its type.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class ActionParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute
	private final String name;
	@XmlAttribute
	private final String value;
	@XmlAttribute
	private final ParameterType type;

	@SuppressWarnings( "unused" )
	private ActionParameter() {
		// The no-argument constructor gives JAXB an instance to fill; it chains to the public one
		// with nulls.
		this( null, null, null );
	}

	public ActionParameter( final String name, final String value, final ParameterType type ) {
		this.name = name;
		this.value = value;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The fields are final, so a new value means a new parameter with the same name and type.
	 */
	public ActionParameter withValue( final String value ) {
		return new ActionParameter( name, value, type );
	}

	public Object getParsedValue() {
		return type.parse( value );
	}

	@Override
	public boolean equals( final Object other ) {
		return other instanceof ActionParameter && Objects.equals( name, ((ActionParameter) other).name )
				&& Objects.equals( value, ((ActionParameter) other).value ) && type == ((ActionParameter) other).type;
	}

	@Override
	public int hashCode() {
		// The type is left out of the hash; equal parameters still hash alike because equals also
		// compares name and value.
		return Objects.hash( name, value );
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
