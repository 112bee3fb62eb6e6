/*
 * Listens to replay events and builds one ReplayResult tree. Suites are added when they start, and
 * tests collect their action results and are attached to the current suite when they end. Two
 * fields track the running suite and test, and the assertions enforce strict nesting: suite start,
 * then tests each with their actions, then suite end, with no overlap. Skipped and additionally
 * executed actions are recorded as deletion and insertion entries. The accumulated result is read
 * through getReplayResult.
 */
package de.dalrarix.report;

import de.dalrarix.replay.listener.ReplayListenerCounted;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.ui.actions.ActionState;
import de.dalrarix.ui.actions.ActionStateSequence;
import de.dalrarix.ui.descriptors.GroundState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReplayResultLogger extends ReplayListenerCounted {

	private static final Logger logger = LoggerFactory.getLogger( ReplayResultLogger.class );

	/**
	 * A single result accumulates across every suite this listener sees and is never reset.
	 */
	private final ReplayResult replayResult = new ReplayResult();

	private TestReplayResult currentTest;
	private SuiteReplayResult currentSuite;

	@Override
	public void onSuiteStarted( final ExecutableSuite suite, final int numberSuites, final GroundState groundState ) {
		// These assertions only run with -ea. Without them, misordered calls silently replace or
		// drop the tracked suite and test.
		assert currentSuite == null : "Running suite exists!";
		assert currentTest == null : "Running test exists!";
		currentSuite = new SuiteReplayResult( suite, numberSuites, groundState );
		// The suite joins the result immediately, and its tests are appended later through
		// currentSuite.
		replayResult.addSuite( currentSuite );
	}

	@Override
	public void onSuiteEnded( final ExecutableSuite suite, final int numberSuites ) {
		assert currentSuite != null : "Suite isn't started!";
		assert currentTest == null : "Running test exists!";
		currentSuite = null;
	}

	@Override
	public void onTestStarted( final ActionStateSequence testCase, final ActionReplayResult originalGoldenMaster,
			final int numberTestsTotal ) {
		assert currentSuite != null : "Suite isn't started!";
		assert currentTest == null : "Running test exists!";
		// The golden master's result is recorded as the test's first action entry.
		currentTest = new TestReplayResult( testCase.getName(), numberTestsTotal );
		recordResult( originalGoldenMaster );
	}

	@Override
	public void onTestEnded( final ActionStateSequence testCase, final int numberTestsTotal ) {
		assert currentSuite != null : "Suite isn't started!";
		assert currentTest != null : "Test isn't started!!";
		// A test only becomes part of the result when it ends, so a test that starts but never
		// ends is absent.
		currentSuite.addTest( currentTest );
		currentTest = null;
	}

	@Override
	public void onActionStarted( final ActionState action, final int numberActionsTotal ) {
		assert currentSuite != null : "Suite isn't started!";
		assert currentTest != null : "Test isn't started!!";
	}

	@Override
	public void onActionEnded( final ActionReplayResult result, final int numberActionsTotal ) {
		assert currentSuite != null : "Suite isn't started!";
		assert currentTest != null : "Test isn't started!!";
		recordResult( result );
	}

	@Override
	public void externalCommandExecuted( final String command ) {
		logger.info( "Executing configured external command '{}'.", command );
	}

	public ReplayResult getReplayResult() {
		return replayResult;
	}

	/**
	 * Null between suites.
	 */
	public SuiteReplayResult getCurrentSuite() {
		return currentSuite;
	}

	private void recordResult( final ActionReplayResult result ) {
		currentTest.addAction( result );
	}

	@Override
	protected void onActionSkipped( final ActionState action, final int numberActionsTotal ) {
		// Must be called within a running test, because currentTest is dereferenced here without
		// the assertions used elsewhere.
		currentTest.addAction( ActionReplayResult.deletion( action ) );
	}

	@Override
	protected void onAdditionalActionExecuted( final ActionState action, final int numberActionsTotal ) {
		// An action executed beyond the recorded sequence is stored as an insertion entry.
		currentTest.addAction( ActionReplayResult.insertion( action ) );
	}

	@Override
	public void message( final String msg ) {
		logger.info( msg );
	}
}
