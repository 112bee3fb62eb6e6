/*
 * Packs a ParameterizedAction into a string-typed ActionParameter by Java-serializing it and
 * Base64-encoding the bytes, and unpacks it again by parameter name. It also turns a placeholder
 * action from createGeneric into a real action. rebuild creates an instance of the class named by
 * getActionClass and passes the placeholder to that class's constructor. The placeholder's execute
 * always throws, so rebuild must run before the action is executed.
 */
package de.dalrarix.ui.actions;

import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.descriptors.StringAttribute;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.List;

/**
 * Packs an action into a parameter and back, and rebuilds persisted actions as their own class.
 */
public class ParameterizedActionConverter {

	private ParameterizedActionConverter() {}

	public static ActionParameter toParameter( final ParameterizedAction action, final String name ) {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// try-with-resources closes the stream before toByteArray is read below, and closing
		// flushes the object stream's buffered bytes into the array.
		try ( ObjectOutputStream out = new ObjectOutputStream( bytes ) ) {
			out.writeObject( action );
		} catch ( final IOException e ) {
			// The checked IOException is wrapped as unchecked, so callers need no throws clause.
			throw new IllegalStateException( "Cannot pack action " + action, e );
		}
		return new ActionParameter( name, Base64.getEncoder().encodeToString( bytes.toByteArray() ),
				StringAttribute.parameterTypeString );
	}

	/**
	 * Scans the list in order and unpacks the first parameter whose name equals the given name.
	 */
	public static ParameterizedAction fromParameter( final List<ActionParameter> parameters, final String name ) {
		for ( final ActionParameter parameter : parameters ) {
			if ( parameter.getName().equals( name ) ) {
				// An invalid Base64 value throws IllegalArgumentException here, which is not
				// wrapped.
				final byte[] bytes = Base64.getDecoder().decode( parameter.getValue() );
				try ( ObjectInputStream in = new ObjectInputStream( new ByteArrayInputStream( bytes ) ) ) {
					return (ParameterizedAction) in.readObject();
				} catch ( final IOException | ClassNotFoundException e ) {
					throw new IllegalStateException( "Cannot unpack action parameter " + name, e );
				}
			}
		}
		// Reached for an empty list or when no name matches, so callers must check for null.
		return null;
	}

	/**
	 * @return the action as an instance of its own class, made through that class's (ParameterizedAction) constructor
	 */
	public static ParameterizedAction rebuild( final ParameterizedAction action ) {
		// A non-placeholder action is returned as the same instance, so calling rebuild twice does
		// no harm.
		if ( !(action instanceof Generic) ) {
			return action;
		}
		try {
			// The target class needs a public constructor taking exactly one ParameterizedAction,
			// such as SelectAction(ParameterizedAction).
			return (ParameterizedAction) Class.forName( action.getActionClass() )
					.getConstructor( ParameterizedAction.class ).newInstance( action );
		} catch ( final ReflectiveOperationException e ) {
			// This covers an unknown class, a missing constructor and an exception thrown inside
			// the constructor.
			throw new IllegalStateException( "Cannot rebuild action of " + action.getActionClass(), e );
		}
	}

	/**
	 * Made by JAXB for persisted actions; only lives until {@link #rebuild}.
	 */
	static ParameterizedAction createGeneric() {
		return new Generic();
	}

	private static class Generic extends ParameterizedAction {

		private static final long serialVersionUID = 1L;

		@Override
		public void execute( final Component<?> component ) {
			// Stops a placeholder from running before rebuild has replaced it.
			throw new UnsupportedOperationException( "Rebuild the action first." );
		}
	}
}
