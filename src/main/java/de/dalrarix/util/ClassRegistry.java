package de.dalrarix.util;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps classes, by name, to values. A lookup takes the value of the nearest superclass that has
 * one, so a class that is not on the class path can be registered by its name.
 */
public class ClassRegistry<T> {

	private final Map<String, T> values = new HashMap<>();

	public void register( final Class<?> clazz, final T value ) {
		register( clazz.getName(), value );
	}

	public void register( final String className, final T value ) {
		// Registering a name again replaces its earlier value.
		values.put( className, value );
	}

	public T get( final Class<?> clazz ) {
		// Walks from the class itself up through its superclasses, so an entry for a subclass
		// shadows one for its superclass; interfaces are never consulted.
		for ( Class<?> type = clazz; type != null; type = type.getSuperclass() ) {
			final T value = values.get( type.getName() );
			if ( value != null ) {
				return value;
			}
		}
		return null;
	}

	public T get( final Component component ) {
		return get( component.getClass() );
	}
}
