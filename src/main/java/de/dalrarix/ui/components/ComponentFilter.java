/*
 * Decides for each raw component whether it is ignored.
 */
package de.dalrarix.ui.components;

public interface ComponentFilter<T> {

	boolean isComponentIgnored( T component );
}
