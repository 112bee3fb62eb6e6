package de.dalrarix;

import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.suite.Suite;

import java.io.File;

/**
 * Receives the results of the actions that a generated test executes, suite by suite and test by test.
 */
public interface ActionLogger {

	void startSuite( Suite suite );

	void startTest( String testName, long testStartIndex );

	/**
	 * Starts a test that has neither a name nor a start index.
	 */
	void startUnnamedTest();

	void logActionResult( ActionReplayResult actionReplayResult );

	void endSuite();

	File getReportFile();
}
