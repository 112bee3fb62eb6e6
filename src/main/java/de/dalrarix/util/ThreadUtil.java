package de.dalrarix.util;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ThreadUtil {

	/**
	 * @return all live threads with their stacks and locks
	 */
	public static ThreadInfo[] getThreadInfos() {
		return ManagementFactory.getThreadMXBean().dumpAllThreads( true, true );
	}

	/**
	 * An interrupt ends the sleep early without an exception. The interrupt flag is set again so
	 * that callers can still see it.
	 */
	public static void sleep( final long millis ) {
		try {
			Thread.sleep( millis );
		} catch ( final InterruptedException e ) {
			Thread.currentThread().interrupt();
		}
	}

	public static String getThreadNames( final List<ThreadInfo> threads ) {
		return threads.stream().map( ThreadInfo::getThreadName ).collect( Collectors.joining( ", ", "[", "]" ) );
	}

	/**
	 * @return the top frame of the thread's stack, or "" if it has none
	 */
	public static String getTopMethod( final ThreadInfo thread ) {
		final StackTraceElement[] stack = thread.getStackTrace();
		return stack.length == 0 ? "" : stack[0].toString();
	}

	/**
	 * @return the current stack of the thread, looked up by its id
	 */
	public static StackTraceElement[] getStackTrace( final ThreadInfo thread ) {
		// Only live threads are listed, so null means the thread ended after its ThreadInfo was
		// taken.
		for ( final Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet() ) {
			if ( entry.getKey().getId() == thread.getThreadId() ) {
				return entry.getValue();
			}
		}
		return null;
	}
}
