/*
 * Finds exceptions in cause chains through commons-lang and recognises printed stack traces line
 * by line with two patterns. parseException turns such text into an ExceptionWrapper around a
 * private exception. That exception's message is the text's first line, and its frames come from
 * StackTraceParser.
 */
package de.dalrarix.util;

import de.dalrarix.ui.actions.ExceptionWrapper;

import java.util.regex.Pattern;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class ExceptionUtil {

	/**
	 * Matches "Caused by: java.io.IOException: closed" or "Exception in thread "main"
	 * java.lang.Error". The class name needs at least one package part and must end in Exception,
	 * Error or Throwable.
	 */
	private static final Pattern EXCEPTION_START = Pattern
			.compile( "^(Exception in thread \".*\" |Caused by: )?([\\w$]+\\.)+[\\w$]*(Exception|Error|Throwable)(: .*)?$" );
	/**
	 * Matches indented frame lines such as "at a.B.c(B.java:1)" and elision lines such as "... 3
	 * more".
	 */
	private static final Pattern STACK_TRACE_LINE = Pattern.compile( "^\\s+(at \\S+\\(.*\\)|\\.\\.\\. \\d+ more)$" );

	public static boolean hasExceptionInChain( final Throwable throwable, final Class<? extends Throwable> type ) {
		return getExceptionInChain( throwable, type ) != null;
	}

	public static <T extends Throwable> T getExceptionInChain( final Throwable throwable, final Class<T> type ) {
		// Searches the throwable itself and its causes for the type or a subclass, returning null
		// when none is found.
		return ExceptionUtils.throwableOfType( throwable, type );
	}

	public static String getStackTrace( final Throwable throwable ) {
		return ExceptionUtils.getStackTrace( throwable );
	}

	/**
	 * @return whether the line is the first line of a printed stack trace, e.g.
	 *         "java.lang.IllegalStateException: text"
	 */
	public static boolean isExceptionStart( final String line ) {
		return EXCEPTION_START.matcher( line ).matches();
	}

	public static boolean isStackTraceLine( final String line ) {
		return STACK_TRACE_LINE.matcher( line ).matches();
	}

	/**
	 * @return the exception of a printed stack trace: its first line and its frames
	 */
	public static ExceptionWrapper parseException( final String text ) {
		// Splits at the first line break of any kind, with a limit of 2, and trims that first line
		// to use it as the message.
		final ParsedException parsed = new ParsedException( text.split( "\\R", 2 )[0].trim() );
		parsed.setStackTrace( StackTraceParser.parseStackTrace( text ) );
		return new ExceptionWrapper( parsed );
	}

	private static class ParsedException extends Exception {

		private static final long serialVersionUID = 1L;

		ParsedException( final String firstLine ) {
			super( firstLine );
		}

		@Override
		public String toString() {
			// Printing shows only the first line of the trace text, without the private class name
			// in front.
			return getMessage();
		}
	}
}
