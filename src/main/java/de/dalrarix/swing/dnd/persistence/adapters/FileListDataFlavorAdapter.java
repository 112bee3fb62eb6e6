/*
 * Adapter for the Java file list flavor only. It wraps dropped data in a FileListDropable, which
 * stores the files as workspace-relative path strings.
 */
package de.dalrarix.swing.dnd.persistence.adapters;

import de.dalrarix.swing.dnd.persistence.dropable.DragDropable;
import de.dalrarix.swing.dnd.persistence.dropable.FileListDropable;

import java.awt.datatransfer.DataFlavor;
import java.util.Collections;
import java.util.Set;

public class FileListDataFlavorAdapter implements DataFlavorAdapter {

	@Override
	public DragDropable wrapDataForXML( final DataFlavor flavor, final Object data ) {
		// The flavor argument is not consulted; the data object is handed on as is.
		return new FileListDropable( data );
	}

	@Override
	public Set<DataFlavor> getSupportedDataFlavors() {
		return Collections.singleton( DataFlavor.javaFileListFlavor );
	}

}
