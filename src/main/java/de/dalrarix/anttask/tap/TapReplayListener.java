/*
 * Turns replay listener callbacks into a TAP 13 report file shaped as a three-level tree: the root
 * set holds one result per suite, each suite result carries a subtest set with one result per
 * test, and each test's subtest holds one result per action. Calls must nest in order: suite
 * start, test start, action events, test end, suite end, and the assertions check this when
 * enabled. Results move up only at test and suite end, where a subtest becomes a result of its
 * parent and bail-outs pass upward with name prefixes. After each move the whole tree is dumped
 * and only the new tail is appended to the file.
 */
package de.dalrarix.anttask.tap;

import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;

import de.dalrarix.replay.listener.ReplayListenerCounted;
import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.ui.actions.ActionState;
import de.dalrarix.ui.actions.ActionStateSequence;
import de.dalrarix.ui.descriptors.GroundState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.tap4j.model.BailOut;
import org.tap4j.model.Header;
import org.tap4j.model.Plan;
import org.tap4j.model.TestResult;
import org.tap4j.model.TestSet;
import org.tap4j.producer.TapProducer;
import org.tap4j.producer.TapProducerFactory;
import org.tap4j.util.StatusValues;

public class TapReplayListener extends ReplayListenerCounted {

	private final TapProducer tapProducer = TapProducerFactory.makeTap13Producer();
	private final File outputFile;
	/**
	 * Number of TAP characters already in the file; flush uses it to skip what was written before.
	 */
	private int writtenLength = 0;
	private final TestSet rootTestSet;
	private TestSet suiteTestSet;
	private TestSet testTestSet;

	public TapReplayListener( final File outputFile, final int nSuites ) {
		this.rootTestSet = new TestSet();
		this.outputFile = outputFile;
		this.rootTestSet.setHeader( new Header( 13 ) );
		this.rootTestSet.setPlan( new Plan( nSuites ) );
		// Writes the header and plan with append off, so any existing file is overwritten; for
		// example, nSuites of 3 gives a root plan of "1..3".
		flush( false );
	}

	/**
	 * Write test result to output file.
	 * 
	 * @param append
	 *            Should new results be appended to existing file or should file be overridden?
	 */
	private void flush( final boolean append ) {
		try {
			// The whole tree is dumped each time, and only characters from writtenLength on are
			// written, so this relies on each dump extending the previous one. For example, a
			// 40-character earlier dump and a 95-character new one append characters 40 to 94.
			final String tap = this.tapProducer.dump( this.rootTestSet );

			// A null encoding makes Commons IO use the platform default charset.
			FileUtils.write( this.outputFile, tap.substring( this.writtenLength ), (String) null, append );

			this.writtenLength = tap.length();
		} catch ( final IOException e ) {
			// The IOException is wrapped unchecked, so the calling listener method fails rather
			// than carrying on with a file that no longer matches writtenLength.
			throw new RuntimeException( e );
		}
	}

	@Override
	protected void onSuiteStarted( final ExecutableSuite suite, final int total, final GroundState groundState ) {
		assert this.suiteTestSet == null : "Suite must be ended before a new suite can be started!";
		assert this.testTestSet == null : "Test must be ended before a new suite can be started!";

		this.suiteTestSet = new TestSet();
		this.suiteTestSet.setPlan( new Plan( suite.getTests().size() ) );
	}

	@Override
	protected void onSuiteEnded( final ExecutableSuite suite, final int index ) {
		assert this.suiteTestSet != null : "Suite must be started before a suite can be ended!";
		assert this.testTestSet == null : "Test must be ended before a suite can be ended!";
		// The suite is NOT_OK as soon as any of its test results is not ok.
		final TestResult result =
				new TestResult( ( this.suiteTestSet.containsNotOk() ) ? StatusValues.NOT_OK : StatusValues.OK,
						index );
		result.setSubtest( this.suiteTestSet );
		result.setDescription( suite.getName() );
		this.rootTestSet.addTestResult( result );

		// All bail-outs of the suite are merged into one root bail-out, each reason prefixed with
		// the suite name and joined by commas.
		if ( this.suiteTestSet.containsBailOut() ) {
			final List<BailOut> bailOuts = this.suiteTestSet.getBailOuts();
			final List<String> reasons = new ArrayList<>( bailOuts.size() );
			for ( final BailOut bo : bailOuts ) {
				reasons.add( suite.getName() + " > " + bo.getReason() );
			}
			this.rootTestSet.addBailOut( new BailOut( "Error(s) in " + Joiner.on( ", " ).join( reasons ) ) );
		}
		// Clearing the suite set marks the suite as ended, which the start assertions require
		// before the next suite.
		this.suiteTestSet = null;
		flush( true );
	}

	@Override
	protected void onTestStarted( final ActionStateSequence testSequence, final ActionReplayResult replayResult,
			final int total ) {
		assert this.suiteTestSet != null : "Suite must be started before a new test can be started!";
		assert this.testTestSet == null : "Test must be ended before a new test can be started!";

		this.testTestSet = new TestSet();
		this.testTestSet.setPlan( new Plan( testSequence.getActions().size() ) );
	}

	@Override
	protected void onTestEnded( final ActionStateSequence testSequence, final int index ) {
		assert this.suiteTestSet != null : "Suite must be started before a test can be ended!";
		assert this.testTestSet != null : "Test must be started before a test can be ended!";
		final TestResult result =
				new TestResult( ( this.testTestSet.containsNotOk() ) ? StatusValues.NOT_OK : StatusValues.OK, index );
		result.setSubtest( this.testTestSet );
		result.setDescription( testSequence.getName() );
		this.suiteTestSet.addTestResult( result );
		if ( this.testTestSet.containsBailOut() ) {
			// Only the last bail-out of the test is passed up, prefixed with the test name.
			final String reason = Iterables.getLast( this.testTestSet.getBailOuts() ).getReason();
			final BailOut bo = new BailOut( testSequence.getName() + " > " + reason );
			this.suiteTestSet.addBailOut( bo );
		}
		this.testTestSet = null;
		flush( true );
	}

	@Override
	protected void onActionStarted( final ActionState action, final int total ) {
		assert this.suiteTestSet != null : "Suite must be started before a new action can be started!";
		assert this.testTestSet != null : "Test must be started before a new action can be started!";
	}

	@Override
	protected void onActionEnded( final ActionReplayResult replayResult, final int index ) {
		assert this.suiteTestSet != null : "Suite must be started before an action can be ended!";
		assert this.testTestSet != null : "Test must be started before an action can be ended!";

		StatusValues status = StatusValues.OK;
		String descr = replayResult.getDescription();
		// Errors take precedence over differences; the description becomes the throwable's text
		// or, with no throwable, the target-not-found exception's text.
		if ( replayResult.hasError() ) {
			status = StatusValues.NOT_OK;
			descr = ( replayResult.getThrowable() != null ) ? replayResult.getThrowable().toString()
					: replayResult.getTargetNotFoundException().toString();
		} else if ( replayResult.hasDifferences() ) {
			status = StatusValues.NOT_OK;
			// For example, two differences give "<description> [2 difference(s)]".
			descr = replayResult.getDescription() + " [" + replayResult.getStateDifference().size()
					+ " difference(s)]";
		}
		final TestResult result = new TestResult( status, index );
		// Newlines are flattened so the description stays on one TAP line.
		descr = descr.replace( "\n", " " );
		result.setDescription( descr );
		this.testTestSet.addTestResult( result );
		// Only errors create a bail-out; differences just mark the action NOT_OK.
		if ( replayResult.hasError() ) {
			final BailOut bo = new BailOut( replayResult.getDescription() + " [" + descr + "]" );
			this.testTestSet.addBailOut( bo );
		}
	}

	@Override
	protected void onActionSkipped( final ActionState action, final int index ) {
		assert this.suiteTestSet != null : "Suite must be started before an action can be skipped!";
		assert this.testTestSet != null : "Test must be started before an action can be skipped!";
		// A skipped action counts as a failure, so its test ends NOT_OK.
		final TestResult result = new TestResult( StatusValues.NOT_OK, index );
		result.setDescription( "Skiped action " + action.getDescription() );
		this.testTestSet.addTestResult( result );
	}

	@Override
	protected void onAdditionalActionExecuted( final ActionState action, final int index ) {
		assert this.suiteTestSet != null : "Suite must be started before an action can be inserted!";
		assert this.testTestSet != null : "Test must be started before an action can be inserted!";
		// An inserted action also counts as a failure of the enclosing test.
		final TestResult result = new TestResult( StatusValues.NOT_OK, index );
		result.setDescription( "Inserting additional action " + action.getDescription() );
		this.testTestSet.addTestResult( result );
	}

	@Override
	public void externalCommandExecuted( final String command ) {}

	@Override
	public void message( final String message ) {}
}
