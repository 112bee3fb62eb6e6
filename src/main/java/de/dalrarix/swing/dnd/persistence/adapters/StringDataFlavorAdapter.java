/*
 * Adapter for the string flavor only. It wraps dropped data unchanged in a DefaultDropable.
 */
package de.dalrarix.swing.dnd.persistence.adapters;

import de.dalrarix.swing.dnd.persistence.dropable.DefaultDropable;
import de.dalrarix.swing.dnd.persistence.dropable.DragDropable;

import java.awt.datatransfer.DataFlavor;
import java.util.Collections;
import java.util.Set;

public class StringDataFlavorAdapter implements DataFlavorAdapter {

	@Override
	public DragDropable wrapDataForXML( final DataFlavor flavor, final Object data ) {
		// The flavor is not consulted, and the object is stored without any conversion.
		return new DefaultDropable( data );
	}

	@Override
	public Set<DataFlavor> getSupportedDataFlavors() {
		return Collections.singleton( DataFlavor.stringFlavor );
	}

}
