/*
 * XML root element holding a transferable's data as an array of entries. The public constructor
 * converts a flavor-to-data map into entries, each of which wraps its value through the registry's
 * adapter. getTransferable reverses this, rebuilding the map and exposing it as a read-only
 * Transferable.
 */
package de.dalrarix.swing.dnd.persistence;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement( name = "transferable" )
public class PersistableTransferable {

	public static Logger logger = LoggerFactory.getLogger( PersistableTransferable.class );

	@XmlElement( name = "entry" )
	private final PersistableTransferableEntry[] data;

	/**
	 * Used by the XML binding, which fills data after construction.
	 */
	private PersistableTransferable() {
		this.data = null;
	}

	public PersistableTransferable( final Map<DataFlavor, Object> data ) {
		this.data = extractEntries( data );
	}

	public Transferable getTransferable() {
		// The map is built on each call, so every returned Transferable has its own copy of the
		// restored data.
		final HashMap<DataFlavor, Object> map = extractMap( data );
		return new Transferable() {

			@Override
			public boolean isDataFlavorSupported( final DataFlavor flavor ) {
				return map.containsKey( flavor );
			}

			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return map.keySet().toArray( new DataFlavor[] {} );
			}

			@Override
			public Object getTransferData( final DataFlavor flavor ) throws UnsupportedFlavorException, IOException {
				// A flavor absent from the map yields null here.
				return map.get( flavor );
			}
		};
	}

	/**
	 * Entries whose restored keys are equal collapse into one map entry, and the later entry wins.
	 */
	private HashMap<DataFlavor, Object> extractMap( final PersistableTransferableEntry[] entries ) {
		final HashMap<DataFlavor, Object> map = new HashMap<DataFlavor, Object>();
		for ( final PersistableTransferableEntry entry : entries ) {
			map.put( entry.getKey(), entry.getValue() );
		}
		return map;
	}

	private PersistableTransferableEntry[] extractEntries( final Map<DataFlavor, Object> data ) {
		final Set<Map.Entry<DataFlavor, Object>> entrySet = data.entrySet();
		// The array follows the map's iteration order, so a TreeMap from the sorted factory gives
		// class-name order.
		final PersistableTransferableEntry[] entries = new PersistableTransferableEntry[entrySet.size()];
		int count = 0;
		for ( final Map.Entry<DataFlavor, Object> entry : entrySet ) {
			entries[count++] = new PersistableTransferableEntry( entry.getKey(), entry.getValue() );
		}
		return entries;
	}

}
