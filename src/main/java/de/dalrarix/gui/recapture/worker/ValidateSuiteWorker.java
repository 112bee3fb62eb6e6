/*
 * Checks, off the event thread, whether a suite file and an optional CSV data source can run, then
 * reports the outcome to a listener on the event thread. doInBackground collects pairs of a
 * message key and a file. Problems come first, and only if there are none does it add one VALID
 * entry per suite file that Suites maps to data records. done replays these pairs to the listener
 * between validationStarted and validationFinished.
 */
package de.dalrarix.gui.recapture.worker;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.execution.csv.CsvDataSource;
import de.dalrarix.gui.util.tasks.SwingBackgroundTasks;
import de.dalrarix.suite.Suites;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks in the background which executable suites an export of the suite with the data source (a CSV file, or
 * null) gives: one per data record, or one without data. The listener hears the results on the event dispatch
 * thread, in done().
 */
public class ValidateSuiteWorker extends SwingWorker<List<Object[]>, Void> {

	private static final Logger logger = LoggerFactory.getLogger( ValidateSuiteWorker.class );

	public static final String VALID = "ValidateSuiteWorker.valid";
	public static final String SUITE_MISSING = "ValidateSuiteWorker.suiteMissing";
	public static final String DATA_SOURCE_UNREADABLE = "ValidateSuiteWorker.dataSourceUnreadable";
	public static final String DATA_SOURCE_EMPTY = "ValidateSuiteWorker.dataSourceEmpty";

	private final File suiteFile;
	private final File dataSource;
	private final ValidateSuiteListener listener;

	public ValidateSuiteWorker( final SwingBackgroundTasks tasks, final ExecutingTestContext context,
			final File suiteFile, final File dataSource, final ValidateSuiteListener listener ) {
		this.suiteFile = suiteFile;
		this.dataSource = dataSource;
		this.listener = listener;
	}

	@Override
	protected List<Object[]> doInBackground() {
		final List<Object[]> results = new ArrayList<>();
		// A missing suite file does not skip the data source check, so both problems can be
		// reported together.
		if ( !suiteFile.exists() ) {
			results.add( new Object[] { SUITE_MISSING, suiteFile } );
		}
		if ( dataSource != null ) {
			try {
				if ( new CsvDataSource().connect( dataSource ).readRecords().isEmpty() ) {
					results.add( new Object[] { DATA_SOURCE_EMPTY, dataSource } );
				}
			} catch ( final IOException | RuntimeException e ) {
				logger.debug( "Cannot read data source {}.", dataSource, e );
				results.add( new Object[] { DATA_SOURCE_UNREADABLE, dataSource } );
			}
		}
		// Only when no problem was found is the suite expanded into files; a null data source is
		// handed to Suites unchanged.
		if ( results.isEmpty() ) {
			for ( final File file : Suites.mapSuiteFilesToRecords( suiteFile, dataSource ).keySet() ) {
				results.add( new Object[] { VALID, file } );
			}
		}
		// Progress goes straight to 100 because the work is not divided into steps.
		setProgress( 100 );
		return results;
	}

	@Override
	protected void done() {
		listener.validationStarted( suiteFile, dataSource );
		try {
			// get() wraps and rethrows whatever doInBackground threw, and also throws if the
			// worker was cancelled or interrupted; every such case reaches the catch below.
			for ( final Object[] result : get() ) {
				if ( VALID.equals( result[0] ) ) {
					listener.testCaseValid( (String) result[0], (File) result[1] );
				} else {
					listener.testCaseInvalid( (String) result[0], (File) result[1] );
				}
			}
		} catch ( final Exception e ) {
			logger.error( "Validation of suite {} failed.", suiteFile, e );
			// Any failure is reported as an unreadable data source, even when dataSource is null.
			listener.testCaseInvalid( DATA_SOURCE_UNREADABLE, dataSource );
		}
		// Runs on every path after validationStarted, so listeners always see a start and finish
		// pair.
		listener.validationFinished( suiteFile, dataSource );
	}

	public interface ValidateSuiteListener {

		void testCaseValid( String messageKey, File file );

		void testCaseInvalid( String messageKey, File file );

		void validationStarted( File suiteFile, File dataSource );

		void validationFinished( File suiteFile, File dataSource );
	}
}
