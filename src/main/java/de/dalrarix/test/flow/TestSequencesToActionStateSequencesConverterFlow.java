/*
 * Turns recorded action sequences into action-state sequences by replaying each one and capturing
 * the SUT state before the first action and after every action. The public convert hands each
 * sequence to InSutThreadRunner in REPLAY mode. Inside that callback it runs the before-test hook,
 * reports the start to the listener, converts the sequence and reports the end. The private
 * convert can substitute data-file values into parameterized actions; it executes each action,
 * waits for a stable state and stores that state with the action's duration.
 */
package de.dalrarix.test.flow;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.frontend.sut.RunningMode;
import de.dalrarix.frontend.sut.SutLauncher;
import de.dalrarix.launcher.InSutThreadRunner;
import de.dalrarix.suite.ConversionListener;
import de.dalrarix.suite.flow.HookExecutor;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionExecutionResult;
import de.dalrarix.ui.actions.ActionSequence;
import de.dalrarix.ui.actions.ActionState;
import de.dalrarix.ui.actions.ActionStateSequence;
import de.dalrarix.ui.actions.ParameterizedAction;
import de.dalrarix.ui.actions.ValueProvider;
import de.dalrarix.ui.descriptors.SutState;

import java.util.ArrayList;
import java.util.List;

/**
 * Executes each captured sequence in a freshly launched SUT and records the state each action
 * leaves, giving the sequences of an executable suite.
 */
public class TestSequencesToActionStateSequencesConverterFlow {

	public static List<ActionStateSequence> convert( final ExecutingTestContext context, final SutLauncher launcher,
			final List<ActionSequence> sequences, final ConversionListener listener, final ValueProvider provider ) {
		final List<ActionStateSequence> result = new ArrayList<>();
		for ( final ActionSequence sequence : sequences ) {
			// The result list is filled from inside the runner's callback, so an entry is added
			// only for a sequence whose callback reaches that line.
			InSutThreadRunner.run( RunningMode.REPLAY, context, launcher, () -> {
				HookExecutor.invokeBeforeTestHook( sequence.getName(), listener );
				listener.onTestStart( null, sequence.getName() );
				result.add( convert( context.getEnvironment(), sequence, provider ) );
				listener.onTestEnd( null, sequence.getName(), "converted" );
			} );
		}
		return result;
	}

	/**
	 * With a provider (a data file's record), an action parameter whose value names one of its values runs and is
	 * stored with that value.
	 */
	private static ActionStateSequence convert( final Environment<?> environment, final ActionSequence sequence,
			final ValueProvider provider ) {
		// Waiting first keeps the initial state from catching windows that are still being built.
		environment.waitForStableState();
		final SutState initialState = new SutState( environment.getRootElements() );
		final List<ActionState> actionStates = new ArrayList<>();
		long duration = 0;
		for ( final Action recorded : sequence.getActions() ) {
			// Only parameterized actions can take values; without a provider the recorded action
			// runs unchanged.
			final Action action = provider != null && recorded instanceof ParameterizedAction
					? ((ParameterizedAction) recorded).applyValues( provider ) : recorded;
			final ActionExecutionResult executed = environment.execute( action );
			// A failed action or a missing target ends the conversion of this sequence with an
			// exception, so no sequence is built with states missing.
			if ( executed.getError() != null || executed.getTargetNotFound() != null ) {
				throw new IllegalStateException( "Could not execute " + action + " of " + sequence.getName() + ": "
						+ ( executed.getError() != null ? executed.getError() : executed.getTargetNotFound() ) );
			}
			// Waiting before the capture makes each stored state the settled result of its action.
			environment.waitForStableState();
			actionStates.add( new ActionState( action, new SutState( environment.getRootElements() ),
					executed.getDuration() ) );
			// Only successful durations are summed, because a failing result throws above; e.g.
			// actions of 120 ms and 80 ms give a total of 200 ms.
			duration += executed.getDuration();
		}
		return new ActionStateSequence( sequence.getName(), initialState, actionStates, duration );
	}
}
