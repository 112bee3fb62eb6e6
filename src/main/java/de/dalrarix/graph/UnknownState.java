package de.dalrarix.graph;

import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.descriptors.GroundState;
import de.dalrarix.ui.descriptors.RootElement;

import java.util.List;
import java.util.Map;

/**
 * A state in {@link StateGraph} that is used for states where no user interface interaction was possible during test
 * execution. The only abstract state information is the last known state.
 *
 */
public class UnknownState extends AbstractState {

	private static final long serialVersionUID = 1L;

	/** Reference to the last known {@link AbstractState} the {@link UnknownState} is derived */
	private final AbstractState lastKnownUIState;

	UnknownState( final GroundState groundState, final AbstractState lastState ) {
		super( groundState );
		lastKnownUIState = lastState;
	}

	@Override
	public AbstractState getSuccessor( final StateGraph graph, final Action action ) {
		// Follows the last known state when it has a transition for the action; otherwise this
		// unknown state stays put.
		if ( lastKnownUIState.getTransitions( graph ).containsKey( action ) ) {
			// The successor is wrapped again, so the result is still an unknown state.
			return new UnknownState( groundState, lastKnownUIState.getSuccessor( graph, action ) );
		} else {
			return this;
		}
	}

	@Override
	public List<RootElement> getRootElements() {
		return lastKnownUIState.getRootElements();
	}

	@Override
	public Map<Action, ? extends AbstractState> getTransitions( final StateGraph graph ) {
		return lastKnownUIState.getTransitions( graph );
	}

	/**
	 * Always returns {@code true}, so this state counts as fully explored.
	 */
	@Override
	public boolean isFullyExplored( final StateGraph graph, final List<Action> actions /* TODO not really needed, an empty list should be fine */ ) {
		return true;
	}

}
