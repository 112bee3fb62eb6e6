/*
 * Keeps one shared map from a data flavor's representation class to the adapter that converts that
 * data for XML. The constructor seeds it with the string and file-list adapters. Every lookup,
 * whether by DataFlavor or by Class, reduces to the representation class. Two flavors with the
 * same class therefore share one adapter. getDataFlavor goes the other way, rebuilding a flavor
 * from a stored class.
 */
package de.dalrarix.swing.dnd.persistence;

import de.dalrarix.swing.dnd.persistence.adapters.DataFlavorAdapter;
import de.dalrarix.swing.dnd.persistence.adapters.FileListDataFlavorAdapter;
import de.dalrarix.swing.dnd.persistence.adapters.StringDataFlavorAdapter;
import de.dalrarix.util.ClassRegistry;

import java.awt.datatransfer.DataFlavor;

public class DataFlavorRegistry {

	private static final DataFlavorRegistry instance = new DataFlavorRegistry();
	private final ClassRegistry<DataFlavorAdapter> adapters;

	public static DataFlavorRegistry getInstance() {
		return instance;
	}

	private DataFlavorRegistry() {
		adapters = new ClassRegistry<>();
		registerDataFlavor( new StringDataFlavorAdapter() );
		registerDataFlavor( new FileListDataFlavorAdapter() );
	}

	/**
	 * Each flavor the adapter lists is registered under its representation class, so one adapter
	 * may appear under several keys.
	 */
	public void registerDataFlavor( final DataFlavorAdapter flavorAdapter ) {
		for ( final DataFlavor dataFlavor : flavorAdapter.getSupportedDataFlavors() ) {
			adapters.register( getClassFromDataFlavor( dataFlavor ), flavorAdapter );
		}
	}

	public DataFlavorAdapter getAdapter( final DataFlavor dataFlavor ) {
		return getAdapter( getClassFromDataFlavor( dataFlavor ) );
	}

	public DataFlavorAdapter getAdapter( final Class<?> dataFlavorClass ) {
		return adapters.get( dataFlavorClass );
	}

	public boolean isDataFlavorSupported( final DataFlavor dataFlavor ) {
		return isDataFlavorSupported( getClassFromDataFlavor( dataFlavor ) );
	}

	public boolean isDataFlavorSupported( final Class<?> dataFlavorClass ) {
		// Supported means an adapter is registered for the class.
		return getAdapter( dataFlavorClass ) != null;
	}

	/**
	 * Finds the adapter for the class, then returns the first of its flavors whose representation
	 * class equals the argument exactly; null when there is no adapter or no flavor matches.
	 */
	public DataFlavor getDataFlavor( final Class<?> representableClass ) {
		final DataFlavorAdapter adapter = getAdapter( representableClass );
		if ( adapter == null ) {
			return null;
		}
		for ( final DataFlavor dataFlavor : adapter.getSupportedDataFlavors() ) {
			final Class<?> representationClass = getClassFromDataFlavor( dataFlavor );
			if ( representationClass.equals( representableClass ) ) {
				return dataFlavor;
			}
		}
		return null;
	}

	private Class<?> getClassFromDataFlavor( final DataFlavor dataFlavor ) {
		return dataFlavor.getRepresentationClass();
	}

}
