package de.dalrarix.util;

/**
 * A class loader without parent that finds only the platform's bootstrap classes.
 */
public class EmptyClassLoader extends ClassLoader {

	public EmptyClassLoader() {
		// A null parent leaves only the bootstrap loader for delegation.
		super( null );
	}
}
