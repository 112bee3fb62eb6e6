/*
 * Collects the action results of the current test. Whenever a result carries a throwable, it
 * writes an HTML crash report for the test so far into a new timestamped directory. If a result
 * arrives before any test has started, an unnamed test is started first. The report wraps the test
 * in a one-test suite built from a ground state taken from the test context.
 */
package de.dalrarix.replay.listener;

import de.dalrarix.ActionLogger;
import de.dalrarix.ExecutingTestContext;
import de.dalrarix.configuration.Configuration;
import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.report.HtmlReportCreator;
import de.dalrarix.report.ReplayResult;
import de.dalrarix.report.SuiteReplayResult;
import de.dalrarix.report.TestReplayResult;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.suite.Suite;
import de.dalrarix.ui.actions.ExceptionWrapper;
import de.dalrarix.ui.descriptors.GroundState;
import de.dalrarix.util.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HtmlReportActionLogger implements ActionLogger {

	public static final String CRASHES_OUTPUT_DIR_PROPERTY = "de.dalrarix.crashes.outputDir";

	private static final Logger LOG = LoggerFactory.getLogger( HtmlReportActionLogger.class );

	private TestReplayResult testReplayResult;
	private final ExecutingTestContext testContext;
	private File crashOutputDirectory;

	public HtmlReportActionLogger( final ExecutingTestContext testContext ) {
		this.testContext = testContext;
	}

	@Override
	public void startSuite( final Suite suite ) {}

	@Override
	public void startTest( final String testName, final long testStartIndex ) {
		// Named tests get index 0 here; the start index parameter is not used.
		testReplayResult = new TestReplayResult( testName, 0 );
	}

	/**
	 * Static and shared by all instances, so unnamed tests are numbered UnnamedTest0, UnnamedTest1
	 * and so on across loggers.
	 */
	static int unnamedTestCounter = 0;

	@Override
	public void startUnnamedTest() {
		testReplayResult = new TestReplayResult( "UnnamedTest" + unnamedTestCounter, unnamedTestCounter );
		unnamedTestCounter++;
	}

	@Override
	public void logActionResult( final ActionReplayResult actionReplayResult ) {
		if ( testReplayResult == null ) {
			startUnnamedTest();
		}

		testReplayResult.addAction( actionReplayResult );
		if ( actionReplayResult.getThrowable() != null ) {
			recordCrash( actionReplayResult.getThrowableWrapper() );
		}
	}

	private void recordCrash( final ExceptionWrapper exception ) {
		// Each crash replaces the directory that getReportFile later points into.
		crashOutputDirectory = createCrashDirectory( exception );
		// Null only when building the directory threw; createCrashDirectory logs that at debug
		// level.
		if ( crashOutputDirectory == null ) {
			LOG.warn( "Crash {} not recorded, because system-property '{}' is not set correctly.", exception,
					CRASHES_OUTPUT_DIR_PROPERTY );
			return;
		}

		final ReplayResult replayResult = createReplayResult( testReplayResult, testContext.createGroundState() );
		final HtmlReportCreator reportCreator =
				new HtmlReportCreator( testContext.getXmlDataClasses(), crashOutputDirectory );
		reportCreator.createReport( replayResult );
	}

	public static ReplayResult createReplayResult( final TestReplayResult testReplayResult,
			final GroundState afterState ) {
		final ReplayResult replayResult = new ReplayResult();
		final SuiteReplayResult suiteReplayResult =
				new SuiteReplayResult( new ExecutableSuite( afterState, 0L, new ArrayList<>() ), 0, afterState );
		suiteReplayResult.addTest( testReplayResult );
		replayResult.addSuite( suiteReplayResult );
		return replayResult;
	}

	public static File createCrashDirectory( final ExceptionWrapper exception ) {
		try {
			// Uses the system property when it is set, otherwise a crashes folder under the
			// configured workspace. The folder name is the exception text made file-safe plus the
			// current time to the second. Two crashes with the same exception text within one
			// second therefore share a directory.
			final File crashesFolder = new File( System.getProperty( CRASHES_OUTPUT_DIR_PROPERTY, Configuration
					.getRetestWorkspace().getAbsolutePath() + "/crashes" ) );
			final SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd-HH-mm-ss" );
			final String filename = FileUtil.toFileName( exception.toString() ) + "-" + dateFormat.format( new Date() );
			final File result = new File( crashesFolder, filename );
			result.mkdirs();
			return result;
		} catch ( final Exception e ) {
			LOG.debug( "Exception creating crash output file.", e );
			return null;
		}
	}

	@Override
	public void endSuite() {}

	@Override
	public File getReportFile() {
		// Before any crash the directory is null, so the file resolves relative to the working
		// directory.
		return new File( crashOutputDirectory, "testreport.html" );
	}

	public TestReplayResult getTestReplayResult() {
		return testReplayResult;
	}

}
