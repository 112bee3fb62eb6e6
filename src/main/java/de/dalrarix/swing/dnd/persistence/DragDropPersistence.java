/*
 * Turns a live Transferable into a PersistableTransferable by copying the data of each flavor that
 * can be converted into a map keyed by DataFlavor. The sorted variant uses a TreeMap ordered by
 * representation class name, so entries come out in a stable order. getXMLDataClasses supplies the
 * classes the XML binding of the result needs.
 */
package de.dalrarix.swing.dnd.persistence;

import de.dalrarix.swing.dnd.persistence.dropable.DragDropableClassProvider;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DragDropPersistence {

	private final static Logger logger = LoggerFactory.getLogger( DragDropPersistence.class );

	public static PersistableTransferable createPersistableTransferable( final Transferable transferable ) {
		final Map<DataFlavor, Object> map = new HashMap<DataFlavor, Object>();
		transformTransferable( transferable, map );
		return new PersistableTransferable( map );
	}

	public static final PersistableTransferable createSortedPersistableTransferable( final Transferable transferable ) {
		// The comparator compares only representation class names. Two flavors with the same
		// class, e.g. both String, count as one key in this map, and the later put replaces the
		// earlier value.
		final Map<DataFlavor, Object> map = new TreeMap<DataFlavor, Object>( new Comparator<DataFlavor>() {

			@Override
			public int compare( final DataFlavor o1, final DataFlavor o2 ) {
				final String className1 = o1.getRepresentationClass().getName();
				final String className2 = o2.getRepresentationClass().getName();
				return className1.compareTo( className2 );
			}
		} );
		transformTransferable( transferable, map );
		return new PersistableTransferable( map );
	}

	/**
	 * A flavor is skipped when the transferable declines it or when no adapter is registered for
	 * it, since building an entry needs that adapter. A flavor whose data cannot be fetched is
	 * skipped too. Skipped flavors simply do not appear in the map.
	 */
	private static void transformTransferable( final Transferable transferable, final Map<DataFlavor, Object> map ) {
		for ( final DataFlavor dataFlavor : transferable.getTransferDataFlavors() ) {
			if ( transferable.isDataFlavorSupported( dataFlavor ) ) {
				if ( !DataFlavorRegistry.getInstance().isDataFlavorSupported( dataFlavor ) ) {
					logger.warn( "DataFlavor {} is not supported. "
							+ "Errors might occur when passing as transferable. Please contact support.", dataFlavor );
					continue;
				}
				try {
					map.put( dataFlavor, transferable.getTransferData( dataFlavor ) );
				} catch ( final Exception e ) {
					// cannot be transferred, ignoring.
					continue;
				}
			}
		}
	}

	@SuppressWarnings( "unchecked" )
	public static List<Class<?>> getXMLDataClasses() {
		final ArrayList<Class<?>> arrayList = new ArrayList<Class<?>>();
		arrayList.add( PersistableTransferable.class );
		arrayList.add( PersistableTransferableEntry.class );
		arrayList.add( PersistableDataFlavor.class );
		arrayList.addAll( DragDropableClassProvider.getXMLDataClasses() );
		return arrayList;
	}

}
