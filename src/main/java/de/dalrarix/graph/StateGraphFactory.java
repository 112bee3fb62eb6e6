package de.dalrarix.graph;

import de.dalrarix.ui.descriptors.GroundState;

/**
 * Factory for the graphs used by the suite exploration flow.
 */
public interface StateGraphFactory {

	/**
	 * Create a new {@link StateGraph} for the given {@link GroundState}.
	 *
	 * @param groundState
	 *            the state the testing will start on.
	 * @return a new, empty {@link StateGraph} based on the given {@link GroundState}.
	 * @throws NullPointerException
	 *             if the given groundState is null
	 */
	public StateGraph create( GroundState groundState );

}
