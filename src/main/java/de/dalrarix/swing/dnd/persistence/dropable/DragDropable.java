/*
 * Common type for dropped-data wrappers, which hand their content back through getData.
 */
package de.dalrarix.swing.dnd.persistence.dropable;

public interface DragDropable {

	Object getData();
}
