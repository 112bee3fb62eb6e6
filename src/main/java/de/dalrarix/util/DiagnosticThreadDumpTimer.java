/*
 * start schedules a task on a daemon Timer that runs first after ten minutes and then every ten
 * minutes, joining the text of each ThreadInfo into one log message. The daemon thread does not
 * keep the JVM alive. Calling start twice schedules a second task on the same timer.
 */
package de.dalrarix.util;

import java.lang.management.ThreadInfo;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs a dump of all threads every ten minutes, to diagnose long runs that hang.
 */
public class DiagnosticThreadDumpTimer {

	private static final Logger logger = LoggerFactory.getLogger( DiagnosticThreadDumpTimer.class );
	/**
	 * 10 * 60 * 1000 = 600000 ms, used as both the initial delay and the period.
	 */
	private static final long PERIOD_MILLIS = 10 * 60 * 1000;

	private final Timer timer = new Timer( "retest-diagnostic-thread-dump", true );

	public void start() {
		timer.schedule( new TimerTask() {
			@Override
			public void run() {
				final StringBuilder dump = new StringBuilder();
				for ( final ThreadInfo info : ThreadUtil.getThreadInfos() ) {
					dump.append( info );
				}
				logger.info( "Thread dump:\n{}", dump );
			}
		}, PERIOD_MILLIS, PERIOD_MILLIS );
	}
}
