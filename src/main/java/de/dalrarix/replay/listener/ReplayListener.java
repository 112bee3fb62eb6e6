package de.dalrarix.replay.listener;

import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.ui.actions.ActionState;
import de.dalrarix.ui.actions.ActionStateSequence;
import de.dalrarix.ui.descriptors.GroundState;

/**
 * Callbacks for replay progress, in suite, test and action order.
 */
public interface ReplayListener {

	/**
	 * Called when a suite begins execution.
	 *
	 * @param suite
	 *            Suite beginning execution.
	 * @param afterState
	 *            State after the current test has been executed.
	 */
	public void suiteStarted( ExecutableSuite suite, GroundState afterState );

	/**
	 * Called when a suite ends execution.
	 *
	 * @param suite
	 *            Suite ending execution.
	 */
	public void suiteEnded( ExecutableSuite suite );

	/**
	 * Called when a test begins execution.
	 *
	 * @param test
	 *            Test beginning execution.
	 * @param testStartingActionReplayResult
	 *            Dummy ActionReplayResult which must be used as start for the result.
	 */
	public void testStarted( ActionStateSequence test, ActionReplayResult testStartingActionReplayResult );

	/**
	 * Called when a test ends execution.
	 *
	 * @param test
	 *            Test ending execution.
	 */
	public void testEnded( ActionStateSequence test );

	/**
	 * Called when an action begins execution.
	 *
	 * @param actionState
	 *            Action beginning execution.
	 */
	public void actionStarted( ActionState actionState );

	/**
	 * Called when an action ends execution.
	 *
	 * @param actionReplayResult
	 *            Action ending execution.
	 */
	public void actionEnded( ActionReplayResult actionReplayResult );

	/**
	 * Called when an external command was executed.
	 *
	 * @param command
	 *            External command executed.
	 */
	public void externalCommandExecuted( String command );

	/**
	 * Called when an action was skipped by an beanshell adaption rule, see
	 * {@link de.dalrarix.replay.adaptionrules.BeanShellExecutionHook#skipAction}.
	 *
	 * @param actionState
	 *            Action skipped.
	 */
	public void actionSkipped( ActionState actionState );

	/**
	 * Called when an additional action was executed by an beanshell adaption rule, see
	 * {@link de.dalrarix.replay.adaptionrules.BeanShellExecutionHook#insertActions}.
	 *
	 * @param actionState
	 *            Action after the additional action was executed.
	 */
	public void additionalActionExecuted( ActionState actionState );

	/**
	 * Called with an arbitrary message, e.g. a user defined text from custom adaption rules via the "print"-command.
	 *
	 * @param message
	 *            Message to display.
	 */
	public void message( String message );

}
