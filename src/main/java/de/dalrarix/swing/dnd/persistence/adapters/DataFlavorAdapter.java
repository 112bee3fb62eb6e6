/*
 * Contract for converting dropped data of the supported flavors into DragDropable wrappers for XML
 * persistence.
 */
package de.dalrarix.swing.dnd.persistence.adapters;

import de.dalrarix.swing.dnd.persistence.dropable.DragDropable;

import java.awt.datatransfer.DataFlavor;
import java.util.Set;

public interface DataFlavorAdapter {

	DragDropable wrapDataForXML( final DataFlavor flavor, final Object data );

	Set<DataFlavor> getSupportedDataFlavors();
}
