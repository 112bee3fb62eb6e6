/*
 * Persists a data flavor as just its representation class. On restore it asks the registry for the
 * registered flavor of that class, which may differ from the flavor originally stored.
 */
package de.dalrarix.swing.dnd.persistence;

import java.awt.datatransfer.DataFlavor;
import java.io.Serializable;

import javax.xml.bind.annotation.XmlValue;

public class PersistableDataFlavor implements Serializable {

	private static final long serialVersionUID = 1L;
	@XmlValue
	private final Class<?> representableClass;

	@SuppressWarnings( "unused" )
	private PersistableDataFlavor() {
		this.representableClass = null;
	}

	public PersistableDataFlavor( final DataFlavor dataFlavor ) {
		this( dataFlavor.getRepresentationClass() );
	}

	private PersistableDataFlavor( final Class<?> representableClass ) {
		this.representableClass = representableClass;
	}

	public DataFlavor getDataFlavor() {
		return DataFlavorRegistry.getInstance().getDataFlavor( representableClass );
	}

}
