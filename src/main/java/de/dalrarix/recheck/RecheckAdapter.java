package de.dalrarix.recheck;

import de.dalrarix.ui.DefaultValueFinder;
import de.dalrarix.ui.descriptors.RootElement;

import java.util.Set;

/**
 * Turns an object of a GUI technology (e.g. a driver) into the root elements that {@link Recheck} compares.
 * Adapters are found through {@link java.util.ServiceLoader}.
 */
public interface RecheckAdapter {

	/**
	 * This should be true only for objects that convert accepts.
	 */
	boolean canCheck( Object toCheck );

	Set<RootElement> convert( Object toCheck );

	DefaultValueFinder getDefaultValueFinder();
}
