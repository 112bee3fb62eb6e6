/*
 * Lets recheck accept a RetestSwingDriver as the checked object. convert waits for the driver's
 * environment to stabilize and copies its targetable root elements into a new set. The environment
 * from the last convert is kept and returned as the default value finder, so getDefaultValueFinder
 * gives null if convert has not yet been called.
 */
package de.dalrarix.swing;

import de.dalrarix.recheck.RecheckAdapter;
import de.dalrarix.swing.driver.RetestSwingDriver;
import de.dalrarix.ui.DefaultValueFinder;
import de.dalrarix.ui.descriptors.RootElement;

import java.util.HashSet;
import java.util.Set;

public class RecheckSwingAdapter implements RecheckAdapter {

	private SwingEnvironment environment;

	@Override
	public boolean canCheck( final Object object ) {
		return object instanceof RetestSwingDriver;
	}

	@Override
	public Set<RootElement> convert( final Object object ) {
		if ( !( object instanceof RetestSwingDriver ) ) {
			throw new IllegalArgumentException( "Can only check objects of " + RetestSwingDriver.class );
		}
		environment = ( (RetestSwingDriver) object ).getEnvironment();
		environment.waitForStabilization();
		return new HashSet<>( environment.getTargetableRootElements() );
	}

	@Override
	public DefaultValueFinder getDefaultValueFinder() {
		return environment;
	}

}
