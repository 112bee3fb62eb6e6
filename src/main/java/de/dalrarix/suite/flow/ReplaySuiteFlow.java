/*
 * Replays a list of executable suite files and saves the combined result, optionally followed by
 * an HTML report. Each instance fixes one report directory at construction, and the result file,
 * per-suite reports and the overall report all go there. Replay events pass through one listener
 * list: the caller's listener, an optional per-suite report listener, and the ReplayResultLogger,
 * which collects the result that replayAll returns. Suites run one after another, and the first
 * failure stops the rest.
 */
package de.dalrarix.suite.flow;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.file.ExecutableSuiteFileUtils;
import de.dalrarix.file.ReportFileUtils;
import de.dalrarix.frontend.sut.SutLauncher;
import de.dalrarix.replay.listener.ReplayListener;
import de.dalrarix.replay.listener.ReplayListenerList;
import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.report.HtmlReportCreator;
import de.dalrarix.report.ReplayResult;
import de.dalrarix.report.ReplayResultLogger;
import de.dalrarix.report.SuiteReplayResult;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.ui.actions.ActionState;
import de.dalrarix.ui.actions.ActionStateSequence;
import de.dalrarix.ui.descriptors.GroundState;
import de.dalrarix.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReplaySuiteFlow {

	private static final Logger logger = LoggerFactory.getLogger( ReplaySuiteFlow.class );

	private final ExecutingTestContext context;
	private final SutLauncher launcher;
	/**
	 * Shared with the report listener from createReplayListener, which reads its current suite
	 * result.
	 */
	final ReplayResultLogger resultLogger;
	final HtmlReportCreator reportCreator;
	private final File reportDir;

	public ReplaySuiteFlow( final ExecutingTestContext context, final SutLauncher launcher ) {
		this.context = context;
		this.launcher = launcher;
		// Done in the constructor, so each instance gets its directory even if it replays nothing.
		reportDir = ReportFileUtils.deleteLatestAndCreateReportDir();
		resultLogger = new ReplayResultLogger();
		reportCreator = new HtmlReportCreator( context.getXmlDataClasses(), reportDir );
	}

	public static File replay( final ExecutingTestContext context, final List<File> suitesToReplay,
			final SutLauncher launcher, final ReplayListener listener ) {
		final ReplaySuiteFlow flow = new ReplaySuiteFlow( context, launcher );
		final ReplayResult result = flow.replayAll( suitesToReplay, listener );
		// Returns the saved result file, whereas replayAndReport saves it too but returns the HTML
		// report file.
		return flow.saveResult( result );
	}

	public static File replayAndReport( final ExecutingTestContext context, final List<File> suitesToReplay,
			final SutLauncher launcher, final ReplayListener listener ) {
		final ReplaySuiteFlow flow = new ReplaySuiteFlow( context, launcher );
		final ReplayResult result = flow.replayAll( suitesToReplay, listener );
		flow.saveResult( result );
		return flow.createHtmlReport( result );
	}

	public ReplayResult replayAll( final Collection<? extends File> collection, final ReplayListener listener ) {
		final ReplayListener listeners = createListenerList( collection, listener );

		// Iterates a copy, so changes to the caller's collection during replay do not disturb this
		// loop.
		for ( final File execSuite : new ArrayList<>( collection ) ) {
			try {
				replaySuite( listeners, execSuite );
			} catch ( final Exception e ) {
				logger.error( "Exception executing suite '{}'.",
						ExecutableSuiteFileUtils.getNameWithoutExtension( execSuite ), e );
				throw new RuntimeException(
						"Exception executing suite '" + FileUtil.canonicalPathQuietly( execSuite ) + "'.", e );
			} catch ( final Error e ) {
				logger.error( "Error executing suite: ", e );
				throw e;
			}
		}

		// Holds the results of all suites replayed through this instance's resultLogger.
		return resultLogger.getReplayResult();
	}

	private void replaySuite( final ReplayListener listeners, final File execSuite ) {
		ExecutableSuite suite;
		try {
			suite = (ExecutableSuite) context.getPersistence().load( execSuite.toURI() );
		} catch ( final IOException e ) {
			throw new RuntimeException( "Could not load ExecutableSuite from file '" + execSuite + "'.", e );
		}
		// A file that loads as null is skipped without notifying any listener.
		if ( suite != null ) {
			// The file name overrides any name stored in the suite, and hooks and listeners see
			// this name.
			suite.setName( ExecutableSuiteFileUtils.getNameWithoutExtension( execSuite ) );
			ExecutableSuiteReplayFlow.replay( context, launcher, suite, listeners );
		}
	}

	private ReplayListener createListenerList( final Collection<? extends File> collection,
			final ReplayListener listener ) {
		// Per-suite HTML reports are written only when more than one suite is replayed; a single
		// suite gets just the caller's listener and the logger.
		if ( collection.size() > 1 ) {
			// The report listener comes before resultLogger, so it runs while the suite result is
			// still available. Putting it after resultLogger would break the check in suiteEnded.
			return new ReplayListenerList( listener, createReplayListener(), resultLogger );
		} else {
			return new ReplayListenerList( listener, resultLogger );
		}
	}

	private File saveResult( final ReplayResult result ) {
		// The file name is fixed, so a second save from the same instance overwrites the first.
		final File reportFile = new File( reportDir, "replay.result" );
		try {
			context.getPersistence().save( reportFile.toURI(), result );
		} catch ( final IOException e ) {
			throw new RuntimeException( "Could not save report to file '" + reportFile + "'.", e );
		}
		return reportFile;
	}

	private File createHtmlReport( final ReplayResult result ) {
		return reportCreator.createReport( result );
	}

	/**
	 * Every callback is empty except suiteEnded, which writes the HTML report for the suite that
	 * just finished.
	 */
	public ReplayListener createReplayListener() {
		return new ReplayListener() {

			@Override
			public void suiteStarted( final ExecutableSuite suite, final GroundState groundState ) {}

			@Override
			public void testStarted( final ActionStateSequence test, final ActionReplayResult result ) {}

			@Override
			public void testEnded( final ActionStateSequence test ) {}

			@Override
			public void actionStarted( final ActionState action ) {}

			@Override
			public void actionEnded( final ActionReplayResult result ) {}

			@Override
			public void externalCommandExecuted( final String command ) {}

			@Override
			public void actionSkipped( final ActionState action ) {}

			@Override
			public void additionalActionExecuted( final ActionState action ) {}

			@Override
			public void suiteEnded( final ExecutableSuite suite ) {
				final SuiteReplayResult result = resultLogger.getCurrentSuite();
				// A null current suite fails fast instead of writing a report with no result.
				if ( result == null ) {
					throw new IllegalStateException( "Must be called before ReplayResultLogger.endSuite()" );
				}
				reportCreator.createSuiteReport( result );
			}

			@Override
			public void message( final String msg ) {}

		};
	}

}
