package de.dalrarix.swing.dnd.persistence.dropable;

import java.util.HashSet;
import java.util.Set;

/**
 * Provides the dropable classes that can be persisted as XML.
 */
public class DragDropableClassProvider {

	/**
	 * Each class returned here must be a JAXB root element; add new dropables here so they can be
	 * read back.
	 */
	@SuppressWarnings("unchecked")
	public static Set<Class<? extends DragDropable>> getXMLDataClasses() {
		final Set<Class<? extends DragDropable>> classes = new HashSet<Class<? extends DragDropable>>();
		classes.add( DefaultDropable.class );
		classes.add( FileListDropable.class );
		return classes;
	}

}
