/*
 * Base listener that numbers suites, tests and actions and passes each number to an abstract hook
 * for subclasses. The suite count keeps growing across suites. The test count restarts when a
 * suite ends, and the action count when a test ends. The asserts, active only when assertions are
 * enabled, expect this order: suite start, test start, actions, test end, suite end. message is
 * left to subclasses.
 */
package de.dalrarix.replay.listener;

import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.ui.actions.ActionState;
import de.dalrarix.ui.actions.ActionStateSequence;
import de.dalrarix.ui.descriptors.GroundState;

public abstract class ReplayListenerCounted implements ReplayListener {

	/**
	 * Zero means nothing started; counters rise before each hook, so the first suite, test or
	 * action is numbered 1.
	 */
	private static final int INITIAL_SUITE_COUNT = 0;
	private static final int INITIAL_TEST_COUNT = 0;
	private static final int INITIAL_ACTION_COUNT = 0;

	private int suiteCount = INITIAL_SUITE_COUNT;
	private int testCount = INITIAL_TEST_COUNT;
	private int actionCount = INITIAL_ACTION_COUNT;

	@Override
	public void suiteStarted( final ExecutableSuite suite, final GroundState afterState ) {
		// The inner counters must already be reset, so the previous test and suite must have
		// ended.
		assert testCount == INITIAL_TEST_COUNT : "Test counter must be reseted before suite start!";
		assert actionCount == INITIAL_ACTION_COUNT : "Action counter must be reseted before suite start!";
		suiteCount++;

		onSuiteStarted( suite, suiteCount, afterState );
	}

	protected abstract void onSuiteStarted( ExecutableSuite suite, int suiteCount, GroundState afterState );

	@Override
	public void suiteEnded( final ExecutableSuite suite ) {
		// An ended suite that started no test fails this assert.
		assert testCount != INITIAL_TEST_COUNT : "This suite have no test?!";
		assert actionCount == INITIAL_ACTION_COUNT : "Action counter must be reseted before suite end!";

		onSuiteEnded( suite, suiteCount );

		// Reset after the hook, so the next suite's tests count again from 1.
		testCount = INITIAL_TEST_COUNT;
	}

	protected abstract void onSuiteEnded( ExecutableSuite suite, int suiteCount );

	@Override
	public void testStarted( final ActionStateSequence test, final ActionReplayResult testStartingActionReplayResult ) {
		assert actionCount == INITIAL_ACTION_COUNT : "Action counter must be reseted before test start!";
		testCount++;

		onTestStarted( test, testStartingActionReplayResult, testCount );
	}

	protected abstract void onTestStarted( ActionStateSequence test,
			ActionReplayResult testStartingActionReplayResult, int testCount );

	@Override
	public void testEnded( final ActionStateSequence test ) {
		assert testCount != INITIAL_TEST_COUNT : "Test must be started!";

		onTestEnded( test, testCount );

		// A test with three actions ends with actionCount 3; the reset makes the next test's first
		// action 1.
		actionCount = INITIAL_ACTION_COUNT;
	}

	protected abstract void onTestEnded( ActionStateSequence test, int testCount );

	@Override
	public void actionStarted( final ActionState actionState ) {
		assert testCount != INITIAL_TEST_COUNT : "Test must be started!";
		actionCount++;

		onActionStarted( actionState, actionCount );
	}

	protected abstract void onActionStarted( ActionState actionState, int actionCount );

	@Override
	public void actionEnded( final ActionReplayResult actionReplayResult ) {
		assert testCount != INITIAL_TEST_COUNT : "Test must be started!";
		assert actionCount != INITIAL_ACTION_COUNT : "Action must be started!";
		// no reset of actionCount required

		onActionEnded( actionReplayResult, actionCount );
	}

	protected abstract void onActionEnded( ActionReplayResult actionReplayResult, int actionCount );

	@Override
	public void actionSkipped( final ActionState actionState ) {
		// The count is not raised, so a skipped action reports the number of the last started
		// action.
		assert testCount != INITIAL_TEST_COUNT : "Test must be started!";
		// no reset of actionCount required

		onActionSkipped( actionState, actionCount );
	}

	protected abstract void onActionSkipped( ActionState actionState, int actionCount );

	@Override
	public void additionalActionExecuted( final ActionState actionState ) {
		assert testCount != INITIAL_TEST_COUNT : "Test must be started!";
		// Inserted actions share the action numbering: after action 2, an inserted action becomes
		// 3 and the next started action 4.
		actionCount++;

		onAdditionalActionExecuted( actionState, actionCount );
	}

	protected abstract void onAdditionalActionExecuted( ActionState actionState, int actionCount );

}
