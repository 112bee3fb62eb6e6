/*
 * Builds a StateGraph by replaying every test sequence of the given suites inside the system under
 * test, run in monkey mode through InSutThreadRunner, and recording the states reached and the
 * transitions between them. A static entry point chooses between two replay modes using a system
 * property. The default mode recognizes each state together with all of its filtered actions. The
 * late-start mode registers each new state with only the single action that the sequence executes
 * next. Both modes create the graph from the context's factory and ground state, and apply the
 * blacklist and whitelist before any replay starts.
 */
package de.dalrarix.graph;

import de.dalrarix.SuriliTestContext;
import de.dalrarix.elementcollection.ElementCollection;
import de.dalrarix.elementcollection.IgnoredComponents;
import de.dalrarix.execution.MonkeyController;
import de.dalrarix.frontend.sut.RunningMode;
import de.dalrarix.frontend.sut.SutLauncher;
import de.dalrarix.launcher.InSutRunnable;
import de.dalrarix.launcher.InSutThreadRunner;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionState;
import de.dalrarix.ui.actions.ActionStateSequence;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class includes the logic that creates state graphs out of executable suites. Use:
 * {@link #createStateGraph(SuriliTestContext, SutLauncher, List, MonkeyController)} or
 * {@link #createFilteredStateGraph(SuriliTestContext, SutLauncher, List, ElementCollection, ElementCollection, MonkeyController)}
 * to create a state graph.
 */
public class StateGraphFromExecSuitesFlow {

	/**
	 * Read through Boolean.getBoolean, so late start is chosen only when this system property
	 * equals "true", ignoring case; an absent property or any other value selects the default
	 * mode.
	 */
	public static final String LATE_START_PROPERTY = "de.dalrarix.ga.lateStart";

	private static final Logger log = LoggerFactory.getLogger( StateGraphFromExecSuitesFlow.class );

	final SuriliTestContext context;

	private final SutLauncher launcher;
	private final List<ExecutableSuite> suites;
	private final ElementCollection blacklist;
	private final ElementCollection whitelist;

	private final MonkeyController controller;

	private StateGraphFromExecSuitesFlow( final SuriliTestContext context, final SutLauncher launcher, final List<ExecutableSuite> suites,
			final ElementCollection blacklist, final ElementCollection whitelist, final MonkeyController controller ) {
		this.suites = suites;
		this.context = context;
		this.launcher = launcher;
		this.blacklist = blacklist;
		this.whitelist = whitelist;
		this.controller = controller;
	}

	static StateGraph createStateGraph( final SuriliTestContext context, final SutLauncher launcher, final List<ExecutableSuite> suites,
			final MonkeyController controller )
					throws Exception {
		// Passing null for both lists makes the graph's action filter skip the blacklist and
		// whitelist checks entirely.
		return createFilteredStateGraph( context, launcher, suites, null, null, controller );
	}

	public static StateGraph createFilteredStateGraph( final SuriliTestContext context, final SutLauncher launcher, final List<ExecutableSuite> suites,
			final ElementCollection blacklist, final ElementCollection whitelist, final MonkeyController controller ) throws Exception {
		final StateGraphFromExecSuitesFlow flow = new StateGraphFromExecSuitesFlow( context, launcher, suites, blacklist, whitelist, controller );
		if ( Boolean.getBoolean( LATE_START_PROPERTY ) ) {
			return flow.exploreSuitesLateStart();
		} else {
			return flow.exploreSuites();
		}
	}

	private StateGraph exploreSuites() throws Exception {
		// The lists are set before replay begins, so recognizeState's action filter already uses
		// them for the first state.
		final StateGraph graph = context.getStateGraphFactory().create( context.createGroundState() );
		graph.setBlacklistedComponents( blacklist );
		graph.setWhitelistedComponents( whitelist );

		for ( final ExecutableSuite suite : suites ) {
			logProgress( "Executing suite " + suite.getName() + " to explore states and find possible actions." );
			for ( final ActionStateSequence sequence : suite.getTests() ) {
				InSutThreadRunner.run( RunningMode.MONKEY, context, launcher, new InSutRunnable() {
					@Override
					public void runInSut() {
						// Each sequence starts from the state recognized after launch. On every
						// step, recordTransition recognizes the successor, adds the edge, counts
						// the execution and returns the successor as the next source.
						NormalState state = graph.recognizeState( context );
						for ( final ActionState actionState : sequence.getActionStates() ) {
							context.getEnvironment().execute( actionState.getAction() );
							state = graph.recordTransition( state, actionState.getAction(), context );
						}
					};
				} );
			}
		}
		return graph;
	}

	private StateGraph exploreSuitesLateStart() {
		final StateGraph graph = context.getStateGraphFactory().create( context.createGroundState() );
		graph.setBlacklistedComponents( blacklist );
		graph.setWhitelistedComponents( whitelist );

		final IgnoredComponents components = IgnoredComponents.getInstance();

		for ( final ExecutableSuite suite : suites ) {
			logProgress( "Executing suite " + suite.getName() + " to create late-start state graph." );
			for ( final ActionStateSequence sequence : suite.getTests() ) {
				InSutThreadRunner.run( RunningMode.MONKEY, context, launcher, new InSutRunnable() {
					@Override
					public void runInSut() {
						final Environment environment = context.getEnvironment();

						Action current, next;
						NormalState currentState, nextState;
						// Every sequence needs at least one action state, because get(0) throws on
						// an empty sequence.
						current = sequence.getActionStates().get( 0 ).getAction();
						environment.waitForStabilization();
						// A newly created state lists only the action about to run as never
						// explored. A state already in the graph keeps its original list, since
						// getOrCreateState ignores the actions argument for known states.
						currentState = graph.getOrCreateState( components.getFilteredTargetableRootElements( context ), Collections.singletonList( current ) );
						environment.execute( current );

						// For actions a0, a1, a2 this loop records s0-a0->s1 and s1-a1->s2 while
						// executing a1 and a2; the edge for a2 is recorded after the loop.
						for ( int i = 1; i < sequence.getActionStates().size(); i++ ) {
							next = sequence.getActionStates().get( i ).getAction();
							environment.waitForStabilization();
							nextState = graph.getOrCreateState( components.getFilteredTargetableRootElements( context ), Collections.singletonList( next ) );
							// The edge can only be added once the next state is captured.
							// recordExecution also removes the action from the source state's
							// never-explored list.
							graph.addTransition( currentState, current, nextState );
							graph.recordExecution( currentState, current );
							current = next;
							currentState = nextState;
							environment.execute( current );
						}
						// The final successor comes from recognizeState, so it can be the exit
						// state, and it carries the full filtered action list.
						graph.recordTransition( currentState, current, context );
					};
				} );
			}
		}
		return graph;
	}

	/**
	 * The message is always logged, and it is shown on the controller only when one was supplied.
	 */
	private void logProgress( final String message ) {
		log.info( message );
		if ( controller != null ) {
			controller.showMessage( message );
		}
	}
}
