package de.dalrarix.surili.strategy;

import de.dalrarix.graph.NormalState;
import de.dalrarix.graph.StateGraph;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.values.Randomness;

/**
 * Takes an action not yet explored in the state if there is one, else any possible action.
 */
public class UnexploredFirstStrategy implements MonkeyStrategy {

	@Override
	public Action chooseAction( final StateGraph graph, final NormalState state ) {
		final Action unexplored = Randomness.choice( graph.getUnexploredActions( state ) );
		// Only an unexplored action is randomized. A null choice falls back to any random action
		// of the state, which may itself be null.
		return unexplored != null ? unexplored.randomize() : graph.chooseRandomAction( state );
	}
}
