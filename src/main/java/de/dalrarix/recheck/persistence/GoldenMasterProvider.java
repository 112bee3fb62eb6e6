package de.dalrarix.recheck.persistence;

import de.dalrarix.ui.descriptors.SutState;

/**
 * Gives the recorded state (golden master) that a replay compares with.
 */
public interface GoldenMasterProvider {

	/**
	 * Throws where no golden master exists at the path, instead of returning null.
	 */
	SutState getGoldenMaster( String path ) throws NoGoldenMasterFoundException;
}
