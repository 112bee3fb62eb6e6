package de.dalrarix.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StackTraceParser {
	/**
	 * Parses a String which contains a stack trace (eg. created by
	 * Throwable.printStackTrace()).
	 *
	 * @param stackTrace
	 *            the stacktrace
	 *
	 * @return an array of StackTraceElements that can be used to set the stack
	 *         trace for some other Throwable.
	 */
	public static StackTraceElement[] parseStackTrace( final String stackTrace ) {
		// This first match is evaluated but its groups are discarded; it has no effect on the
		// result.
		final Pattern p1 = Pattern.compile( "([\\w\\.]+)(:.*)?" );
		final Matcher m1 = p1.matcher( stackTrace );

		if ( m1.find() ) {
			m1.group( 1 );
			if ( m1.group( 2 ) != null ) {
				m1.group( 2 );
			}
		}

		// Groups: 1 class, 2 method, 5 file name, 6 line number; group 3 holds the text inside the
		// parentheses. A class loader or module prefix ("java.base/", "app//") is skipped, and
		// constructors and static initializers ("<init>", "<clinit>") count as methods.
		final Pattern p = Pattern.compile( "\\s*at\\s+(?:[\\w\\.@-]*/)*([\\d\\w\\.$_]+)\\.([\\d\\w$_<>]+)\\((((.*java)?:(\\d+))|Native Method|Unknown Source)\\)(\\n|\\r\\n)?" );

		final Matcher m = p.matcher( stackTrace );
		final List<StackTraceElement> stl = new ArrayList<>();

		while ( m.find() ) {
			final String className = m.group( 1 );
			final String methodName = m.group( 2 );
			final String fileName = m.group( 5 );
			final String lineNumberText = m.group( 6 );
			// -1 means unknown line; -2 marks a native method, matching the StackTraceElement
			// convention.
			int lineNumber = -1;

			if ( lineNumberText != null ) {
				lineNumber = Integer.parseInt( lineNumberText );
			} else if ( m.group( 3 ).equals( "Native Method" ) ) {
				lineNumber = -2;
			}

			final StackTraceElement ste = new StackTraceElement( className, methodName, fileName, lineNumber );
			stl.add( ste );
		}

		return stl.toArray( new StackTraceElement[stl.size()] );
	}
}
