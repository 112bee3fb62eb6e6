/*
 * Checks a state graph built from a ground state in two ways: an offered action must stop counting
 * as unexplored once a randomized copy of it is recorded as executed, and a graph that went
 * through Java serialization and back must still store and return a transition. Both tests build
 * their state from the single action that offered() creates.
 */
package de.dalrarix.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dalrarix.swing.textcomponent.EnterTextAction;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.GroundState;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.descriptors.MutableAttributes;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.SerializationUtils;
import org.junit.Test;

public class StateGraphTest {

	@Test
	public void an_offered_action_that_ran_as_a_random_copy_is_explored() {
		final List<Action> offered = offered();
		final StateGraph graph = new DefaultStateGraphFactory().create( new GroundState() );
		final NormalState state = graph.getOrCreateState( Collections.emptyList(), offered );
		assertEquals( offered, graph.getUnexploredActions( state ) );

		// Records a randomize() copy rather than the offered instance, and the test expects that
		// copy to mark the offered action as explored as well.
		graph.recordExecution( state, offered.get( 0 ).randomize() );

		assertTrue( graph.getUnexploredActions( state ).isEmpty() );
	}

	@Test
	public void a_graph_restored_by_java_serialization_takes_transitions() {
		final StateGraph graph = SerializationUtils.roundtrip( new DefaultStateGraphFactory().create( new GroundState() ) );
		final NormalState state = graph.getOrCreateState( Collections.emptyList(), offered() );
		// offered() builds new action objects on each call, so the transition is stored with one
		// instance and looked up with another; the assertion expects the two to match.
		graph.addTransition( state, offered().get( 0 ), state );
		assertEquals( state, graph.getSuccessor( state, offered().get( 0 ) ) );
	}

	private static List<Action> offered() {
		final Element field = new Element( new IdentifyingAttributes( IdentifyingAttributes
				.createList( Path.fromString( "JFrame_1/JTextField_1" ), "javax.swing.JTextField" ) ),
				new MutableAttributes().immutable(), Collections.emptyList(), null );
		return Collections.singletonList( new EnterTextAction( field, null, "" ) );
	}
}
