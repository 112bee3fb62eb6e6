/*
 * Base of the graph's states: it holds the shared ground state and a hash, and gives access to
 * successors and transitions, which subclasses look up in the given StateGraph.
 */
package de.dalrarix.graph;

import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.descriptors.GroundState;
import de.dalrarix.ui.descriptors.RootElement;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A state of the {@link StateGraph}; its hash identifies it in the graph's maps.
 */
public abstract class AbstractState implements Serializable {

	private static final long serialVersionUID = 1L;

	protected final GroundState groundState;

	protected AbstractState( final GroundState groundState ) {
		this.groundState = groundState;
	}

	public String getHash() {
		// Identity-based by default, so the hash follows the object rather than its content;
		// NormalState replaces it with a content hash.
		return Integer.toHexString( System.identityHashCode( this ) );
	}

	public abstract AbstractState getSuccessor( StateGraph graph, Action action );

	public abstract List<RootElement> getRootElements();

	public abstract Map<Action, ? extends AbstractState> getTransitions( StateGraph graph );

	public abstract boolean isFullyExplored( StateGraph graph, List<Action> actions );

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + getHash() + "]";
	}
}
