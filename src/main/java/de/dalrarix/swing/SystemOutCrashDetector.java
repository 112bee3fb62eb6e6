package de.dalrarix.swing;

import de.dalrarix.logging.LogListener;
import de.dalrarix.logging.SystemStreamsLogger;
import de.dalrarix.ui.CrashDetector;
import de.dalrarix.ui.actions.ExceptionWrapper;
import de.dalrarix.util.ExceptionUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemOutCrashDetector implements LogListener, CrashDetector {

	private final static Logger logger = LoggerFactory.getLogger( SystemOutCrashDetector.class );
	/**
	 * Holds the latest parsed crash until getCrashCause takes it. That call clears it, so each
	 * crash is reported once.
	 */
	private ExceptionWrapper lastException;
	/**
	 * Non-null while an exception's stack trace is being collected line by line.
	 */
	private String msgConcat;
	/**
	 * Set when getCrashCause took the crash whose stack trace is still being collected, so its
	 * later lines do not report it again.
	 */
	private boolean taken;

	public SystemOutCrashDetector() {
		SystemStreamsLogger.addLogListener( this );
	}

	@Override
	public synchronized boolean hasCrashed() {
		return lastException != null;
	}

	@Override
	public synchronized ExceptionWrapper getCrashCause() {
		final ExceptionWrapper ex = lastException;
		lastException = null;
		// A collected crash is parsed from its second line on: once that is taken, the rest of its
		// stack trace does not report it again.
		taken = msgConcat != null && msgConcat.contains( "\n" );
		return ex;
	}

	@Override
	public void log( final String text ) {
		// While collecting, exception and stack-trace lines are appended and the text is parsed
		// again. The first other line ends the collection, and that line itself is not examined,
		// even if a new exception starts there.
		synchronized ( this ) {
			if ( msgConcat != null ) {
				if ( ExceptionUtil.isExceptionStart( text ) || ExceptionUtil.isStackTraceLine( text ) ) {
					msgConcat += "\n" + text;
					lastException = taken ? null : ExceptionUtil.parseException( msgConcat );
					return;
				}
				// finish concatenated message
				lastException = taken ? null : ExceptionUtil.parseException( msgConcat );
				msgConcat = null;
				taken = false;
				return;
			}
		}
		if ( ExceptionUtil.isExceptionStart( text ) ) {
			// A new exception overwrites a crash that has not been retrieved, so a warning is
			// logged before it is lost. It is logged outside the lock, as the log prints to the
			// streams whose lines come here.
			if ( lastException != null ) {
				logger.warn( "Loosing not yet retrieved last crash '{}': {}", lastException.toString(),
						lastException.getStackTrace() );
			}
			msgConcat = text;
		}
	}
}
