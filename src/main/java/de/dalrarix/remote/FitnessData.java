package de.dalrarix.remote;

import java.io.Serializable;

/**
 * Coverage data that a SUT hands to the controller.
 */
public interface FitnessData extends Serializable {

	/**
	 * Gives the carried data for the receiver to cast to the type it expects.
	 */
	Object getPayload();

}
