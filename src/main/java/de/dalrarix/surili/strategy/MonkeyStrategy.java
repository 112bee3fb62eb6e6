package de.dalrarix.surili.strategy;

import de.dalrarix.graph.NormalState;
import de.dalrarix.graph.StateGraph;
import de.dalrarix.ui.actions.Action;

/**
 * Chooses the next action a generated test takes in a state.
 */
public interface MonkeyStrategy {

	/**
	 * @return the action, or null when the state offers none
	 */
	Action chooseAction( StateGraph graph, NormalState state );
}
