/*
 * Tests that TestReplayFlow runs the actions returned by an insert script through
 * BeanShellExecutionHook while it replays a recorded sequence. After each inserted action it
 * reports the state that follows. The environment is a proxy that records executed actions and
 * answers getRootElements with one copy of a window per executed action, so the size of a state
 * counts how many actions have run.
 */
package de.dalrarix.test.flow;

import static org.junit.Assert.assertEquals;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.replay.adaptionrules.BeanShellExecutionHook;
import de.dalrarix.replay.adaptionrules.CodeSource;
import de.dalrarix.replay.listener.LoggingReplayListener;
import de.dalrarix.swing.textcomponent.EnterTextAction;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionExecutionResult;
import de.dalrarix.ui.actions.ActionState;
import de.dalrarix.ui.actions.ActionStateSequence;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.descriptors.MutableAttributes;
import de.dalrarix.ui.descriptors.RootElement;
import de.dalrarix.ui.descriptors.SutState;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.junit.Test;

public class TestReplayFlowTest {

	/**
	 * The queue that the insert script polls by this class's full name, which is why it is public
	 * and static. Each poll removes one action and gives null once the queue is empty.
	 */
	public static final Queue<Action> INSERTED = new LinkedList<>();

	@Test
	public void each_inserted_action_is_checked_and_reported_with_the_state_it_leads_to() {
		// each executed action opens one more window; the recorded action expects three
		final RootElement window = new RootElement( new IdentifyingAttributes( IdentifyingAttributes.createList(
				Path.fromString( "Window_0" ), "Window" ) ), new MutableAttributes().immutable(), Collections.emptyList(),
				null, "0", "Window" );
		// Actions the proxy environment received, in order; its size drives the state that
		// getRootElements returns.
		final List<Action> executed = new ArrayList<>();
		final Environment<?> environment = (Environment<?>) Proxy.newProxyInstance( getClass().getClassLoader(),
				new Class<?>[] { Environment.class }, ( proxy, method, args ) -> {
					if ( method.getName().equals( "execute" ) ) {
						executed.add( (Action) args[0] );
						// Every execute call is recorded and answered with a new result; methods
						// other than execute and getRootElements return null.
						return new ActionExecutionResult( null, 0 );
					}
					return method.getName().equals( "getRootElements" ) ? Collections.nCopies( executed.size(), window ) : null;
				} );
		// Every context method returns the proxy environment, whatever its name.
		final ExecutingTestContext context = (ExecutingTestContext) Proxy.newProxyInstance( getClass().getClassLoader(),
				new Class<?>[] { ExecutingTestContext.class }, ( proxy, method, args ) -> environment );
		final List<Object> reported = new ArrayList<>();
		final LoggingReplayListener listener = new LoggingReplayListener() {
			@Override
			public void additionalActionExecuted( final ActionState actionState ) {
				// Records the number of root elements in the reported state: 1 after the first
				// inserted action and 2 after the second.
				reported.add( actionState.getState().getRootElements().size() );
			}

			@Override
			public void testEnded( final ActionStateSequence test ) {
				// The sequence name is added when the test ends, after all reported actions.
				reported.add( test.getName() );
			}
		};
		// Two actions on fields 1 and 2 are queued, while the recorded action targets field 0.
		INSERTED.addAll( Arrays.asList( action( "JTextField_1" ), action( "JTextField_2" ) ) );
		final BeanShellExecutionHook<?> hook = new BeanShellExecutionHook<>( environment, new CodeSource() {
			@Override
			public String getInsertActionsScript() {
				// The script hands out one queued action per call.
				return "return de.dalrarix.test.flow.TestReplayFlowTest.INSERTED.poll();";
			}

			@Override
			public String getChangeActionScript() {
				return null;
			}

			@Override
			public String getSkipActionScript() {
				return null;
			}
		}, listener );

		// The sequence starts from an empty state and holds the single recorded action on field 0.
		new TestReplayFlow( context, 0, hook, listener ).replay( new ActionStateSequence( "insert", new SutState(
				Collections.emptyList() ), Collections.singletonList( new ActionState( action( "JTextField_0" ),
						new SutState( Collections.nCopies( 3, window ) ), 0 ) ), 0 ) );

		// The two inserted actions come first with 1 and 2 windows, followed by the end of the
		// test named 'insert'.
		assertEquals( Arrays.asList( 1, 2, "insert" ), reported );
	}

	/**
	 * Builds an empty text entry on the JTextField at the given step below Window_0.
	 */
	private static Action action( final String field ) {
		return new EnterTextAction( new Element( new IdentifyingAttributes( IdentifyingAttributes.createList(
				Path.fromString( "Window_0/" + field ), "javax.swing.JTextField" ) ), new MutableAttributes().immutable(),
				Collections.emptyList(), null ), null, "" );
	}
}
