/*
 * Stands for several possible states at once and answers each query by combining the answers of
 * those states, in the order they were first added.
 */
package de.dalrarix.graph;

import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.descriptors.GroundState;
import de.dalrarix.ui.descriptors.RootElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The target of an action that led to different states; counts how often each of them was reached.
 */
public class AmbigueState extends AbstractState {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys are compared with equals, which AbstractState and NormalState do not override, so equal
	 * counts rise only for the same instance.
	 */
	private final Map<AbstractState, Integer> possibleStates = new LinkedHashMap<>();

	public AmbigueState( final GroundState groundState, final List<AbstractState> states ) {
		super( groundState );
		for ( final AbstractState state : states ) {
			possibleStates.merge( state, 1, Integer::sum );
		}
	}

	public void addPossibleState( final NormalState state ) {
		possibleStates.merge( state, 1, Integer::sum );
	}

	public Map<AbstractState, Integer> getPossibleStates() {
		return possibleStates;
	}

	@Override
	public AbstractState getSuccessor( final StateGraph graph, final Action action ) {
		final List<AbstractState> successors = new ArrayList<>();
		for ( final AbstractState state : possibleStates.keySet() ) {
			final AbstractState successor = state.getSuccessor( graph, action );
			if ( successor != null && !successors.contains( successor ) ) {
				successors.add( successor );
			}
		}
		if ( successors.isEmpty() ) {
			return null;
		}
		// One common successor is returned as is, and several become a new ambiguous state with a
		// count of one each. Example: if A and B both lead to X, the result is X; if A leads to X
		// and B to Y, it is a new state of X and Y.
		return successors.size() == 1 ? successors.get( 0 ) : new AmbigueState( groundState, successors );
	}

	@Override
	public List<RootElement> getRootElements() {
		// Uses the first possible state's elements; with no possible states this throws
		// NoSuchElementException.
		return possibleStates.keySet().iterator().next().getRootElements();
	}

	@Override
	public Map<Action, ? extends AbstractState> getTransitions( final StateGraph graph ) {
		final Map<Action, AbstractState> transitions = new HashMap<>();
		for ( final AbstractState state : possibleStates.keySet() ) {
			// For the same action, later states overwrite the transitions of earlier ones.
			transitions.putAll( state.getTransitions( graph ) );
		}
		return transitions;
	}

	@Override
	public boolean isFullyExplored( final StateGraph graph, final List<Action> actions ) {
		for ( final AbstractState state : possibleStates.keySet() ) {
			if ( !state.isFullyExplored( graph, actions ) ) {
				return false;
			}
		}
		return true;
	}
}
