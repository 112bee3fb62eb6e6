/*
 * Replays an ActionStateSequence against the live environment and reports each step through a
 * ReplayListener. replay captures the ground state, runs the before-test hook and reports the
 * starting difference. For each recorded step, the BeanShell hook may change the action, insert
 * extra actions or skip it, and the step is then executed with replayAction, which compares the
 * resulting state and duration with the recording. The replay stops at the first step that reports
 * an error or a missing target. Hook script errors are logged and ignored, while the two nested
 * assertions stop runaway insertion by throwing IllegalStateException.
 */
package de.dalrarix.test.flow;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.replay.adaptionrules.BeanShellEvaluationException;
import de.dalrarix.replay.adaptionrules.BeanShellExecutionHook;
import de.dalrarix.replay.adaptionrules.FileCodeSource;
import de.dalrarix.replay.listener.ReplayListener;
import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.report.action.ActionReplayData;
import de.dalrarix.report.action.DifferenceRetriever;
import de.dalrarix.report.action.WindowRetriever;
import de.dalrarix.suite.flow.HookExecutor;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionExecutionResult;
import de.dalrarix.ui.actions.ActionState;
import de.dalrarix.ui.actions.ActionStateSequence;
import de.dalrarix.ui.descriptors.RootElement;
import de.dalrarix.ui.descriptors.SutState;
import de.dalrarix.ui.diff.DurationDifference;
import de.dalrarix.ui.diff.RootElementDifference;
import de.dalrarix.ui.diff.RootElementDifferenceFinder;
import de.dalrarix.ui.diff.StateDifference;

import java.util.HashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestReplayFlow {

	private static final Logger logger = LoggerFactory.getLogger( TestReplayFlow.class );

	public static final String MAX_INSERTED_ACTIONS_PROPERTY = "de.dalrarix.maxInsertedActions";
	/**
	 * Read from the system property once, when the class loads; if the property is absent or not a
	 * valid integer, the limit is 5.
	 */
	public static final int MAX_INSERTED_ACTIONS = Integer.getInteger( MAX_INSERTED_ACTIONS_PROPERTY, 5 );

	private final ExecutingTestContext context;

	private final Environment<?> environment;

	private final RootElementDifferenceFinder differenceFinder;
	/**
	 * Compared with the sequence's recorded duration in the starting difference, and stored in the
	 * start result.
	 */
	private final long duration;
	
	private final BeanShellExecutionHook<?> hook;
	private final ReplayListener listener;

	public static void replay( final ExecutingTestContext context,
							   final long duration,
							   final ActionStateSequence sequence,
							   final ReplayListener listener ) {
		// Builds a hook that loads its scripts through a FileCodeSource and reports to the same
		// listener.
		final BeanShellExecutionHook<?> hook = new BeanShellExecutionHook<>( context.getEnvironment(), new FileCodeSource(), listener );
		new TestReplayFlow( context, duration, hook, listener ).replay( sequence );
	}


	public TestReplayFlow( final ExecutingTestContext context,
						   final long duration,
						   final BeanShellExecutionHook<?> hook,
						   final ReplayListener listener ) {
		this.context = context;
		this.environment = context.getEnvironment();
		this.differenceFinder = new RootElementDifferenceFinder( environment );
		this.duration = duration;
		this.hook = hook;
		this.listener = listener;
	}
	
	
	public void replay( final ActionStateSequence sequence ) {
		environment.waitForStableState();
		// The ground state is captured after the UI is stable and before the before-test hook
		// runs, so any changes that hook makes are not part of it.
		final SutState groundState = new SutState( environment.getRootElements() );

		// Invoke the before test hook script
		HookExecutor.invokeBeforeTestHook( sequence.getName(), listener );

		// Establish the difference between expected ground state and actual ground state
		final List<RootElementDifference> rootElementDifferences = this.differenceFinder
				.findDifferences( sequence.getInitialState().getRootElements(), groundState.getRootElements() );
		final DurationDifference durationDifference = DurationDifference.between( sequence.getDuration(), duration );
		final StateDifference stateDifference = new StateDifference( rootElementDifferences, durationDifference );

		// The start result carries no action data or windows, only the ground state difference and
		// the given duration.
		final ActionReplayResult result = ActionReplayResult.withDifference( ActionReplayData.empty(),
				WindowRetriever.empty(), DifferenceRetriever.of( stateDifference ), duration, null );
		listener.testStarted( sequence, result );

		Action previousAction = null;
		for ( final ActionState actionState : sequence.getActionStates() ) {
			// For each step, the hook may first replace the recorded action and then insert
			// actions before it. insertActions returns the last inserted action it executed, or
			// the previous action if it inserted none, and that value is passed to the skip check.
			final ActionState possiblyChangedActionState = changeAction( previousAction, actionState );
			final Action possiblyInsertedAction = insertActions( previousAction, possiblyChangedActionState );
			// Inserted actions have already run inside insertActions; the step replayed below is
			// still the recorded one, possibly changed by the hook.
			final ActionState currentActionState = possiblyChangedActionState;
			previousAction = possiblyInsertedAction;

			if ( shouldSkipAction( previousAction, currentActionState ) ) {
				listener.actionSkipped( currentActionState );
			} else {
				listener.actionStarted( currentActionState );
				final ActionReplayResult actionResult = replayAction( environment, currentActionState.getAction(),
						currentActionState.getDuration(), currentActionState.getState() );
				listener.actionEnded( actionResult );

				// Set the previous action to the recorded one. If the recorded action has to be replayed in next iteration.
				previousAction = currentActionState.getAction();

				if ( actionResult.hasError() ) {
					if ( actionResult.getThrowable() != null ) {
						logger.warn( "Test has errors, aborting replay of test {}: ", sequence.getName(), actionResult.getThrowable() );
						listener.message( "Test has errors, aborting replay of test " + sequence.getName() + ": "
								+ actionResult.getThrowable().getMessage() );
					} else {
						logger.warn( "Target not found, aborting replay of test {}: ", sequence.getName(),
								actionResult.getTargetNotFoundException() );
						listener.message( "Target " + currentActionState.getAction().getTargetElement()
								+ " not found, aborting replay of test " + sequence.getName() + "." );
					}
					// Stopping here skips the remaining steps, but testEnded below is still
					// reported.
					break;
				}
			}
		}

		listener.testEnded( sequence );
	}

	/**
	 * Asks the hook whether the step should be skipped, given the current root elements; a script
	 * failure is reported and treated as false, so the step is replayed.
	 */
	public boolean shouldSkipAction( final Action selectedAction, final ActionState actionState ) {
		final List<RootElement> currentAwtElements = context.getEnvironment().getRootElements();
		try {
			return this.hook.skipAction( selectedAction, currentAwtElements, actionState );
		} catch ( final BeanShellEvaluationException e ) {
			if ( listener != null ) {
				listener.message( "Ignoring skipAction script due to exeception: " + e.getMessage() );
			}
			logger.error( "Ignoring skipAction script due to exeception: ", e );
			return false;
		}
	}

	/**
	 * The original ActionState is returned when a script fails or when the hook returns the very
	 * same action instance. Otherwise a new ActionState pairs the returned action with the
	 * recorded state and duration, so the replay still compares against the recording.
	 */
	public ActionState changeAction( final Action selectedAction, final ActionState actionState ) {
		final List<RootElement> currentAwtElements = context.getEnvironment().getRootElements();
		Action newSelectedAction;
		try {
			newSelectedAction = this.hook.changeAction( selectedAction, currentAwtElements, actionState );
		} catch ( final BeanShellEvaluationException e ) {
			if ( listener != null ) {
				listener.message( "Ignoring changeAction script due to exception: " + e.getMessage() );
			}
			logger.error( "Ignoring changeAction script due to exception: ", e );
			return actionState;
		}

		if ( newSelectedAction == actionState.getAction() ) {
			return actionState;
		} else {
			return new ActionState( newSelectedAction, actionState.getState(), actionState.getDuration() );
		}
	}

	/**
	 * Calls the hook repeatedly, executing each action it returns, until it returns null or an
	 * action equal to the recorded one. For example, if the hook returns A, then B, then the
	 * recorded action, A and B are executed and B is returned. A failed execution or a script
	 * failure stops the loop and returns the last action that succeeded.
	 */
	private Action insertActions( final Action previousAction, final ActionState actionState ) {
		Action selectedAction = previousAction;
		try {
			// The elements are read again after each inserted step.
			List<RootElement> currentAwtElements = context.getEnvironment().getRootElements();
			Action newSelectedAction = hook.insertActions( selectedAction, currentAwtElements, actionState );
			// Both assertions are created anew on each call, so the insertion limit and the set of
			// known states apply to one recorded step at a time.
			final NewStateAssertion newStateAssertion = new NewStateAssertion();
			final MaxInsertedAssertion maxInsertedAssertion = new MaxInsertedAssertion();

			while ( newSelectedAction != null && !newSelectedAction.equals( actionState.getAction() ) ) {
				// The state before each insertion is recorded. Reaching a state already seen in
				// this call throws IllegalStateException, which the catch below does not handle,
				// so the exception leaves replay.
				newStateAssertion.checkNewState( actionState.getAction(), currentAwtElements );
				maxInsertedAssertion.countInsertedAction();

				final ActionExecutionResult actionExecutionResult = environment
						.execute( newSelectedAction );

				if ( isFailedExecution( newSelectedAction, actionExecutionResult ) ) { return selectedAction; }
				// Waiting for a stable UI before reading the root elements lets the next hook call
				// and the reported state see the result of the inserted action.
				environment.waitForStableState();
				currentAwtElements = environment.getRootElements();

				listener.additionalActionExecuted( new ActionState( newSelectedAction,
						new SutState( currentAwtElements ), actionExecutionResult.getDuration() ) );

				// Only actions that executed successfully become the returned value.
				selectedAction = newSelectedAction; // NOPMD assigned twice to enable successive insertion of actions.
				newSelectedAction = hook.insertActions( selectedAction, currentAwtElements, actionState );
			}
		} catch ( final BeanShellEvaluationException e ) {
			if ( listener != null ) {
				listener.message( "Ignoring insertAction-script due to exception: " + e.getMessage() );
			}
			logger.error( "Ignoring insertAction-script due to exception: ", e );
		}
		return selectedAction;
	}

	/**
	 * An execution counts as failed when it reports either an error or a missing target; both
	 * cases are logged.
	 */
	private boolean isFailedExecution( final Action selectedAction,
			final ActionExecutionResult actionExecutionResult ) {
		if ( actionExecutionResult.getError() != null ) {
			logger.error( "Executing inserted action {} resulted in error", selectedAction,
					actionExecutionResult.getError() );
			return true;
		} else if ( actionExecutionResult.getTargetNotFound() != null ) {
			logger.error( "Executing inserted action {} did not find its target!", selectedAction,
					actionExecutionResult.getTargetNotFound() );
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Runs the given {@link ActionStateSequence} in the environment of the given context.
	 *
	 * @param listener
	 *            Listener to notify about data created during replay
	 * @param actionStateSequence
	 *            ActionStateSequence to replay
	 */
	static void replay( final ExecutingTestContext context,
						final long duration,
						final ActionStateSequence actionStateSequence,
						final ReplayListener listener,
						final BeanShellExecutionHook<?> beanShellExecutionHook ) {
		new TestReplayFlow( context, duration, beanShellExecutionHook, listener ).replay( actionStateSequence );
	}

	/**
	 * Executes one action, waits for a stable UI, and compares the resulting root elements and
	 * measured duration with the recorded ones. The result carries the error, the missing target,
	 * the difference and the new state. The method is static and takes the environment as a
	 * parameter, building its own difference finder.
	 */
	static ActionReplayResult replayAction( final Environment<?> env,
			final Action action,
			final long expectedActionDuration,
			final SutState expectedState ) {
		final ActionExecutionResult actionResult = env.execute( action );
		env.waitForStableState();

		final List<RootElement> currentAwtElements = env.getRootElements();
		final SutState state = new SutState( currentAwtElements );

		final DurationDifference durationDifference = DurationDifference.between( expectedActionDuration,
				actionResult.getDuration() );
		final List<RootElementDifference> rootElementDifferenceList = new RootElementDifferenceFinder(
				env ).findDifferences( expectedState.getRootElements(), state.getRootElements() );
		final StateDifference stateDifference = new StateDifference( rootElementDifferenceList, durationDifference );
		return ActionReplayResult.createActionReplayResult(
				ActionReplayData.of( action ), actionResult.getError(), actionResult.getTargetNotFound(), stateDifference,
				actionResult.getDuration(), state );
	}

	/**
	 * Ensures that we only inserted {@code maxInsertedActions} at once, to protect against endless loops or similar.
	 */
	public static class MaxInsertedAssertion {

		private int insertedCount = 0;

		protected MaxInsertedAssertion() {}

		/**
		 * Call to increase inserted count.
		 * 
		 * @throws IllegalStateException
		 *             in case more than {@code maxInsertedActions} actions were already inserted.
		 */
		public void countInsertedAction() {
			// The count is checked before it is incremented, so with the default of 5, five
			// insertions pass and the sixth throws.
			if ( insertedCount >= MAX_INSERTED_ACTIONS ) {
				throw new IllegalStateException(
						"We are probably moving in endless loops - inserting more than " + MAX_INSERTED_ACTIONS
								+ " actions at once!" );
			}
			insertedCount++;
		}

	}

	/**
	 * Ensures that we did not get back to an already known state, thus avoiding endless loops.
	 */
	public static class NewStateAssertion {

		/**
		 * Lookup relies on the lists' equals and hashCode, and so on those of RootElement, to
		 * recognise a state seen before.
		 */
		private final HashSet<List<RootElement>> knownStates = new HashSet<>();

		protected NewStateAssertion() {}

		/**
		 * Asserts that we did not get back to an already known state, thus avoiding endless loops.
		 * 
		 * @throws IllegalStateException
		 *             in case we get back to an already known state.
		 */
		public void checkNewState( final Action action, final List<RootElement> currentAwtElements ) {
			// The first call with a given element list stores it; a later call with an equal list
			// throws.
			if ( knownStates.contains( currentAwtElements ) ) {
				throw new IllegalStateException( "We are moving in endless loops - inserted action '" + action
						+ "' returned to already known state: " + currentAwtElements );
			}
			knownStates.add( currentAwtElements );
		}

	}

}
