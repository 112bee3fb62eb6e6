/*
 * Creates tests by exploring the SUT and replays them for fitness, and both go through execute.
 * Each call starts the SUT in monkey mode via InSutThreadRunner and walks the context's state
 * graph from the recognized start state. It records every transition, so exploring and replaying
 * both grow the same graph. Coverage comes from the EvoSuite ExecutionTracer and is returned as
 * the trace of a bare ExecutionResult.
 */
package de.dalrarix.genetics;

import de.dalrarix.SuriliTestContext;
import de.dalrarix.execution.MonkeyController;
import de.dalrarix.frontend.sut.RunningMode;
import de.dalrarix.graph.ExitState;
import de.dalrarix.graph.NormalState;
import de.dalrarix.graph.StateGraph;
import de.dalrarix.launcher.InSutThreadRunner;
import de.dalrarix.surili.strategy.MonkeyStrategy;
import de.dalrarix.sut.SutLauncherImpl;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.values.Randomness;

import java.util.ArrayList;
import java.util.List;

import org.evosuite.ga.ChromosomeFactory;
import org.evosuite.testcase.DefaultTestCase;
import org.evosuite.testcase.execution.ExecutionResult;
import org.evosuite.testcase.execution.ExecutionTracer;

/**
 * Makes tests by running the SUT and choosing up to {@code de.dalrarix.genetics.TestCaseLength} actions with the
 * context's strategies on its state graph; runs tests again for their fitness.
 */
public class TestCaseChromosomeFactory implements ChromosomeFactory<TestCaseChromosome> {

	private static final long serialVersionUID = 1L;

	private final transient SuriliTestContext context;

	private final MonkeyController monkeyController;

	public TestCaseChromosomeFactory( final SuriliTestContext context, final MonkeyController monkeyController ) {
		this.context = context;
		this.monkeyController = monkeyController;
	}

	@Override
	public TestCaseChromosome getChromosome() {
		final List<Action> actions = new ArrayList<>();
		final ExecutionResult result = execute( actions, true );
		final TestCaseChromosome test = new TestCaseChromosome( this, actions );
		test.setLastExecutionResult( result );
		// Marks the test unchanged, so the result of this exploring run counts as its current one.
		test.setChanged( false );
		return test;
	}

	boolean isStopRequested() {
		return monkeyController.isStopRequested();
	}

	/**
	 * Runs the actions in a new run of the SUT, or with explore chooses new ones and adds them, and records the
	 * transitions in the state graph.
	 */
	ExecutionResult execute( final List<Action> actions, final boolean explore ) {
		final StateGraph graph = context.getStateGraph();
		// Strategies are created anew for each run, and while exploring each step picks one of
		// them at random.
		final List<MonkeyStrategy> strategies = context.createStrategies();
		final int length = Integer.getInteger( "de.dalrarix.genetics.TestCaseLength", 50 );
		// Cleared first so the trace covers only this run; the finally block disables it even when
		// the run throws.
		ExecutionTracer.getExecutionTracer().clear();
		ExecutionTracer.enable();
		try {
			InSutThreadRunner.run( RunningMode.MONKEY, context, new SutLauncherImpl( context ), () -> {
				NormalState state = graph.recognizeState( context );
				// Exploring runs up to length steps and appends each chosen action, while a replay
				// runs the list's size. The loop stops early at the exit state, on a stop request
				// or when a strategy offers no action, so a replay may leave trailing actions
				// unexecuted.
				final int count = explore ? length : actions.size();
				for ( int i = 0; i < count; i++ ) {
					if ( state instanceof ExitState || isStopRequested() ) {
						break;
					}
					final Action action = explore ? Randomness.choice( strategies ).chooseAction( graph, state ) : actions.get( i );
					if ( action == null ) {
						break;
					}
					context.getEnvironment().execute( action );
					if ( explore ) {
						actions.add( action );
					}
					state = graph.recordTransition( state, action, context );
				}
			} );
		} finally {
			ExecutionTracer.disable();
		}
		// The empty test case only carries the copied trace.
		final ExecutionResult result = new ExecutionResult( new DefaultTestCase() );
		result.setTrace( ExecutionTracer.getExecutionTracer().getTrace().lazyClone() );
		return result;
	}
}
