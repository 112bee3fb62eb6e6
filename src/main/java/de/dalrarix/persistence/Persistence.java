/*
 * Saves elements to, and loads them from, a place named by a URI.
 */
package de.dalrarix.persistence;

import java.io.IOException;
import java.net.URI;

public interface Persistence<T extends Persistable> {

	void save( URI identifier, T element ) throws IOException;

	T load( URI identifier ) throws IOException;
}
