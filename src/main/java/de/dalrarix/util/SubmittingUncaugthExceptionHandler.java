/*
 * Logs each uncaught throwable with the failing thread's name, then hands the same message and
 * throwable to the shared BugSubmitter; since logging comes first, the error is recorded even if
 * submitting fails.
 */
package de.dalrarix.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs an uncaught exception and sends it to the bug-report server.
 */
public class SubmittingUncaugthExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final Logger logger = LoggerFactory.getLogger( SubmittingUncaugthExceptionHandler.class );

	@Override
	public void uncaughtException( final Thread thread, final Throwable throwable ) {
		final String message = "Uncaught exception in thread " + thread.getName();
		logger.error( message, throwable );
		BugSubmitter.getInstance().submit( message, throwable );
	}
}
