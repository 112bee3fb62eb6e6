/*
 * Feeds SystemOutCrashDetector a crash line by line and checks two things: the exception line plus
 * its first stack frame already give a crash cause while the trace is still being printed, and
 * hasCrashed is false once that cause has been taken.
 */
package de.dalrarix.swing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class SystemOutCrashDetectorTest {

	@Test
	public void crash_taken_while_its_stack_trace_is_still_printed_is_reported_once() {
		final SystemOutCrashDetector detector = new SystemOutCrashDetector();
		detector.log( "java.lang.IllegalStateException: broken" );
		detector.log( "\tat sample.TestApp.show(TestApp.java:40)" );
		assertNotNull( detector.getCrashCause() );
		detector.log( "\tat sample.TestApp.main(TestApp.java:34)" );
		detector.log( "Ready" );
		assertFalse( detector.hasCrashed() );
	}
}
