/*
 * Sends a real bug report through an uncaught exception to a local receiver. Before each test,
 * BugSubmitter is pointed at that receiver through a system property, and after each test the
 * receiver is stopped and both properties are cleared, so no setting leaks between tests.
 */
package de.dalrarix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dalrarix.stubs.BugReportReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BugSubmitterTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private BugReportReceiver receiver;

	@Before
	public void startReceiver() throws Exception {
		receiver = new BugReportReceiver( 0, temp.getRoot() );
		// The submitter finds its target only through this property, so it must be set before any
		// exception is thrown.
		System.setProperty( BugSubmitter.FEEDBACK_URL_PROPERTY, receiver.getUrl() );
	}

	@After
	public void stopReceiver() {
		receiver.stop();
		System.clearProperty( BugSubmitter.FEEDBACK_URL_PROPERTY );
		// Only the second test sets this, but it is cleared every time so the other test still
		// sends.
		System.clearProperty( BugSubmitter.FEEDBACK_DISABLED_PROPERTY );
	}

	private void throwUncaught() throws InterruptedException {
		// The exception escapes run() and goes to the thread's own handler, not to the default
		// handler.
		final Thread thread = new Thread( () -> {
			throw new IllegalStateException( "boom" );
		}, "failing" );
		thread.setUncaughtExceptionHandler( new SubmittingUncaugthExceptionHandler() );
		thread.start();
		// join() makes the handler finish before the assertions read what the receiver got.
		thread.join();
	}

	@Test
	public void uncaught_exception_reaches_the_bug_report_receiver() throws Exception {
		throwUncaught();
		assertEquals( 1, receiver.getReceived().size() );
		final String report = receiver.getReceived().get( 0 );
		assertTrue( report, report.contains( "\"exception_type\":\"java.lang.IllegalStateException\"" ) );
		assertTrue( report, report.contains( "\"exception_message\":\"boom\"" ) );
		assertTrue( report, report.contains( "Uncaught exception in thread failing" ) );
		// Besides the received text, exactly one entry appears in the receiver's folder for the
		// one report.
		assertEquals( 1, temp.getRoot().list().length );
	}

	@Test
	public void nothing_is_sent_when_feedback_is_disabled() throws Exception {
		System.setProperty( BugSubmitter.FEEDBACK_DISABLED_PROPERTY, "true" );
		throwUncaught();
		assertTrue( receiver.getReceived().isEmpty() );
	}
}
