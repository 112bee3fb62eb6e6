/*
 * Builds each StateGraph straight from its constructor, with no further setup.
 */
package de.dalrarix.graph;

import de.dalrarix.ui.descriptors.GroundState;

/**
 * Creates plain {@link StateGraph}s.
 */
public class DefaultStateGraphFactory implements StateGraphFactory {

	@Override
	public StateGraph create( final GroundState groundState ) {
		return new StateGraph( groundState );
	}
}
