package de.dalrarix.swing.dnd.persistence;

import de.dalrarix.swing.dnd.persistence.dropable.DragDropable;

import java.awt.datatransfer.DataFlavor;
import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement( name = "entry" )
public class PersistableTransferableEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	@XmlElement
	private final PersistableDataFlavor type;
	@XmlElement
	@XmlJavaTypeAdapter( DragDropableAdapter.class )
	private final DragDropable value;

	public PersistableTransferableEntry() {
		type = null;
		value = null;
	}

	/**
	 * Requires a registered adapter for key, otherwise getAdapter returns null and this throws
	 * NullPointerException.
	 */
	public PersistableTransferableEntry( final DataFlavor key, final Object value ) {
		type = new PersistableDataFlavor( key );
		this.value = DataFlavorRegistry.getInstance().getAdapter( key ).wrapDataForXML( key, value );
	}

	public DataFlavor getKey() {
		return type.getDataFlavor();
	}

	public Object getValue() {
		return value.getData();
	}

	/*
	 * Only some specific Java types are supported by marshalling/unmarshalling.
	 * Therefore, we use a Object that contains the data which is annotated with the
	 * given adapter for converting that data into some readable format
	 * 
	 */
	static class DragDropableAdapter extends XmlAdapter<Object, DragDropable> {

		@SuppressWarnings( "unused" )
		private DragDropableAdapter() {};

		@Override
		public DragDropable unmarshal( final Object v ) throws Exception {
			return (DragDropable) v;
		}

		@Override
		public Object marshal( final DragDropable v ) throws Exception {
			return v;
		}
	}

}
