/*
 * Checks the exception helpers: finding a type in a cause chain, telling stack trace lines from
 * other text, and turning a printed stack trace back into a throwable with its frames.
 */
package de.dalrarix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import de.dalrarix.ui.actions.ExceptionWrapper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;

public class ExceptionUtilTest {

	@Test
	public void finds_an_exception_of_a_type_in_the_cause_chain() {
		final FileNotFoundException cause = new FileNotFoundException( "x" );
		// The chain is RuntimeException, then IllegalStateException, then FileNotFoundException.
		// The lookup matches subtypes, so asking for IOException finds the innermost one.
		final RuntimeException e = new RuntimeException( new IllegalStateException( cause ) );
		assertTrue( ExceptionUtil.hasExceptionInChain( e, IOException.class ) );
		assertSame( cause, ExceptionUtil.getExceptionInChain( e, IOException.class ) );
		assertFalse( ExceptionUtil.hasExceptionInChain( e, IllegalArgumentException.class ) );
	}

	@Test
	public void recognises_the_lines_of_a_printed_stack_trace() {
		// The first line is the exception header and the second is its first "\tat ..." frame.
		final String[] lines = ExceptionUtil.getStackTrace( new RuntimeException( "a", new IOException( "b" ) ) )
				.split( System.lineSeparator() );
		assertTrue( ExceptionUtil.isExceptionStart( lines[0] ) );
		assertTrue( ExceptionUtil.isStackTraceLine( lines[1] ) );
		assertTrue( ExceptionUtil.isExceptionStart( "Exception in thread \"main\" java.lang.Error" ) );
		assertTrue( ExceptionUtil.isExceptionStart( "Caused by: java.io.IOException: b" ) );
		assertTrue( ExceptionUtil.isStackTraceLine( "\t... 3 more" ) );
		// A plain log line must not start an exception, and a line that only begins with "at" is
		// no frame.
		assertFalse( ExceptionUtil.isExceptionStart( "12:00 INFO saved file x.y" ) );
		assertFalse( ExceptionUtil.isStackTraceLine( "at the start" ) );
	}

	@Test
	public void parses_a_printed_exception() {
		final RuntimeException e = new RuntimeException( "a" );
		final ExceptionWrapper parsed = ExceptionUtil.parseException( ExceptionUtil.getStackTrace( e ) );
		assertEquals( "java.lang.RuntimeException: a", parsed.getDescription() );
		// The first frame prints the same after the round trip through text.
		assertEquals( e.getStackTrace()[0].toString(), parsed.getThrowable().getStackTrace()[0].toString() );

		// a constructor's frame in a module, "java.base/java.util.ArrayList.<init>(ArrayList.java:..)", and all others
		final IllegalArgumentException thrown = assertThrows( IllegalArgumentException.class, () -> new ArrayList<>( -1 ) );
		final StackTraceElement[] frames = ExceptionUtil.parseException( ExceptionUtil.getStackTrace( thrown ) )
				.getThrowable().getStackTrace();
		// The parsed class name loses the module prefix, and the method keeps "<init>".
		assertEquals( "java.util.ArrayList.<init>", frames[0].getClassName() + "." + frames[0].getMethodName() );
		// No frame is lost or added in parsing.
		assertEquals( thrown.getStackTrace().length, frames.length );
	}
}
