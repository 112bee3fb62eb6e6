package de.dalrarix.swing;

import de.dalrarix.swing.util.SwingHelper;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.PathElement;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the path elements of one tree level unique: equal names are numbered 1, 2, 3... in the order asked.
 */
public class UniquePathCreator<T> {

	/**
	 * Holds the number handed out so far for each name. A new creator starts every name at 1.
	 */
	private final Map<String, Integer> counts = new HashMap<>();

	/**
	 * @return the simple name of the component's class (the first one outside the look and feel), numbered
	 */
	public PathElement getPathElement( final java.awt.Component component ) {
		Class<?> type = SwingHelper.getNonLafClass( component.getClass() );
		// Anonymous classes have an empty simple name, so the nearest named superclass is used.
		// For example, an anonymous JPanel subclass gives "JPanel".
		while ( type.getSimpleName().isEmpty() ) {
			type = type.getSuperclass();
		}
		return getUniquePathElement( component.getName(), type.getSimpleName() );
	}

	/**
	 * @return the type, numbered among the equal types of this level
	 */
	public PathElement getUniquePathElement( final String original, final String type ) {
		// The original name is ignored; only the type is counted.
		return next( type );
	}

	/**
	 * @return the original name without path separators, numbered among equal names of this level
	 */
	public PathElement getUniquePathElementWithTreatedPathName( final String original, final String type ) {
		return next( original.replace( Path.SEPARATOR, "" ) );
	}

	private PathElement next( final String name ) {
		// Stores 1 for a new name and otherwise adds 1. Asking for "JButton" three times gives 1,
		// 2 and 3.
		final int count = counts.merge( name, 1, Integer::sum );
		return new PathElement( name, count );
	}
}
