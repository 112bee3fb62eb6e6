/*
 * Builds the Swing-specific classes handed to persistence: identifying attributes, the default and
 * text-component drag and drop actions, and the drag-and-drop persistence classes. A new HashSet
 * is made on each call, so callers can add to it without affecting each other.
 */
package de.dalrarix.swing;

import de.dalrarix.swing.dnd.DefaultDragAction;
import de.dalrarix.swing.dnd.DefaultDropAction;
import de.dalrarix.swing.dnd.persistence.DragDropPersistence;
import de.dalrarix.swing.textcomponent.TextComponentDragAction;
import de.dalrarix.swing.textcomponent.TextComponentDropAction;
import de.dalrarix.swing.ui.descriptors.IdentifyingSwingAttributes;

import java.util.HashSet;
import java.util.Set;

public class SwingXmlClassesProvider {

	public static Set<Class<?>> getXmlDataClasses() {
		final Set<Class<?>> classes = new HashSet<>();
		classes.add( IdentifyingSwingAttributes.class );
		classes.add( DefaultDragAction.class );
		classes.add( DefaultDropAction.class );
		classes.add( TextComponentDragAction.class );
		classes.add( TextComponentDropAction.class );
		classes.addAll( DragDropPersistence.getXMLDataClasses() );
		return classes;
	}

}
