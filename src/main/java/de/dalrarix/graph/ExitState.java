package de.dalrarix.graph;

import java.util.Collections;

/**
 * The state after the SUT has exited; one per graph.
 */
public class ExitState extends NormalState {

	private static final long serialVersionUID = 1L;

	ExitState( final StateGraph graph ) {
		// The fixed hash "exit" cannot match the 32-digit MD5 hashes of normal states.
		super( graph.getGroundState(), Collections.emptyList(), "exit" );
	}
}
