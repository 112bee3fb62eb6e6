/*
 * Blocks the caller until no other JVM thread looks busy, or until a configurable timeout passes.
 * waitForStabilization drives the shared adaptive sleeper, whose callback takes a thread snapshot,
 * filters it with filterActiveThreads and logs what remains; an empty result ends the wait. A
 * thread counts as busy only when it is runnable, has no lock info, matches no name or stack-frame
 * ignore rule and is not in a known polling call. Timeout, maximum sleep and the extra ignore
 * lists come from system properties read when an instance is built.
 */
package de.dalrarix.monitor;

import de.dalrarix.Properties;
import de.dalrarix.util.ThreadUtil;

import java.lang.management.ThreadInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThreadMonitor {

	static final Logger logger = LoggerFactory.getLogger( ThreadMonitor.class );

	/**
	 * Name prefixes, not exact names; ignoreThread drops any thread whose name starts with one.
	 */
	private final static String[] IGNORED_THREADS = { "JDWP", "Monitor Ctrl-Break", "AWT-Windows", "JavaFX",
			"AppKit Thread", "AWT-AppKit", "Signal Dispatcher", "Finalizer", "Reference Handler", "DestroyJavaVM",
			"GC Daemon", "Java2D Disposer", "Java2D Queue Flusher", "AWT-Shutdown", "ReaderThread", "RMI TCP",
			"D3D Screen Updater", "RMI RenewClean", "AWT-XAWT", "Attach Listener", "Exec Stream Pumper",
			"process reaper", "Exec Default Executor", "retest-", "surefire-" };

	/**
	 * Compared for equality with the top frame's toString(), so entries must match that exact
	 * format.
	 */
	private final static Set<String> STACK_TOP_IGNORED = new HashSet<>( Arrays.asList( "sun.nio.fs.WindowsNativeDispatcher.GetQueuedCompletionStatus0(Native Method)",
			"sun.nio.fs.LinuxWatchService.poll(Native Method)", "java.net.PlainSocketImpl.socketAccept(Native Method)",
			"java.net.DualStackPlainSocketImpl.waitForNewConnection(Native Method)",
			"java.net.DualStackPlainDatagramSocketImpl.socketReceiveOrPeekData(Native Method)",
			"java.net.TwoStacksPlainDatagramSocketImpl.receive0(Native Method)",
			"sun.net.dns.ResolverConfigurationImpl.notifyAddrChange0",
			"sun.awt.windows.WGlobalCursorManager.findHeavyweightUnderCursor(Native Method)",
			"sun.java2d.loops.FillRect.FillRect(Native Method)",
			"sun.java2d.windows.GDIBlitLoops.nativeBlit(Native Method)",
			"sun.java2d.loops.DrawGlyphListLCD.DrawGlyphListLCD(Native Method)",
			"java.net.DualStackPlainSocketImpl.accept0(Native Method)",
			"sun.nio.ch.ServerSocketChannelImpl.accept0(Native Method)" ) );

	/**
	 * These three are prefix-matched against the second stack frame, not the top one.
	 */
	private static final String WINDOWS_POLLING_METHOD = "sun.nio.ch.WindowsSelectorImpl$SubSelector.poll";

	private static final String UNIX_POLLING_METHOD = "sun.nio.ch.KQueueArrayWrapper.poll";

	private static final String LINUX_POLLING_METHOD = "sun.nio.ch.EPollSelectorImpl.doSelect";

	public static final String PROPKEY_MAXIMUM_SLEEPTIME = "de.dalrarix.monitor.maxSleepTime";
	public static final String PROPKEY_TIMEOUT_FREEZE = "de.dalrarix.monitor.timeout";
	public static final String PROPKEY_IGNORE_THREADS = "de.dalrarix.monitor.ignoreThreads";
	public static final String PROPKEY_IGNORE_STACK_TRACE = "de.dalrarix.monitor.ignoreStackTrace";
	public static final String PROPKEY_IGNORE_THREADS_WITHOUT_STACK_TRACE =
			"de.dalrarix.monitor.ignoreThreadsWithoutStackTrace";

	/**
	 * Defaults to 120000 ms; used as the sleeper's per-wait timeout, so zero or less disables it.
	 */
	final int timeout = Integer.getInteger( PROPKEY_TIMEOUT_FREEZE, 120 * 1000 );
	/**
	 * Caps the adaptive sleep; the sleeper asserts it lies above 10 and below the timeout.
	 */
	private final int maxSleeptime = Integer.getInteger( PROPKEY_MAXIMUM_SLEEPTIME, 2000 );
	/**
	 * StringUtils.split drops empty tokens, so an unset property yields an empty array.
	 */
	private final String[] sutSpecificIgnoredThreads =
			StringUtils.split( System.getProperty( PROPKEY_IGNORE_THREADS, "" ), ";" );
	private final Set<String> sutSpecificTraceIgnoredThreads = lookupSutSpecificStackTraceIgnoredThreads();

	/**
	 * Field initializers run in textual order, so timeout and maxSleeptime are set before this is
	 * built; isFinished reads dynamicSleeper only later, at call time.
	 */
	final DynamicWaiterWithTimeout dynamicSleeper = new DynamicWaiterWithTimeout( timeout, 10, maxSleeptime,
			new DynamicWaiterWithTimeout.Callback() {

				// Snapshot from the latest isFinished call, kept so handleTimeout can report what
				// was still busy.
				List<ThreadInfo> activeThreads;

				@Override
				public boolean isFinished() {
					activeThreads = filterActiveThreads( ThreadUtil.getThreadInfos() );
					if ( activeThreads.isEmpty() ) {
						return true;
					}
					logActiveThreads( activeThreads, dynamicSleeper.getCurrentSleepMillis() );
					return false;
				}

				@Override
				public void handleTimeout( final long time ) {
					// Timeouts caused only by threads named retest-worker- are logged as a warning
					// rather than an error.
					if ( allThreadsAreReTestWorker( activeThreads ) ) {
						logger.warn( "Some retest worker threads take longer than {} millis, ignoring them.",
								timeout );
					} else {
						logger.error(
								"Timeout waiting {} ms for {} threads. Assuming SUT has stabilized? Active threads:",
								time, activeThreads.size() );
						for ( final ThreadInfo threadInfo : activeThreads ) {
							logger.error( threadInfo.toString() );
						}
					}
				}
			} );

	/**
	 * Builds an immutable set of exact stack-top strings from a semicolon list; an unset or empty
	 * property gives an empty set.
	 */
	private Set<String> lookupSutSpecificStackTraceIgnoredThreads() {
		final String ignoredStackTrace = System.getProperty( PROPKEY_IGNORE_STACK_TRACE );
		if ( StringUtils.isEmpty( ignoredStackTrace ) ) {
			return Collections.emptySet();
		}
		return Collections.unmodifiableSet( new HashSet<>( Arrays.asList( StringUtils.split( ignoredStackTrace, ";" ) ) ) );
	}

	/**
	 * Synchronized so concurrent callers never interleave updates to the sleeper's delay and the
	 * callback's snapshot.
	 */
	public synchronized void waitForStabilization() {
		dynamicSleeper.nextWait();
	}

	final void logActiveThreads( final List<ThreadInfo> activeThreads, final long timeMillis ) {
		// timeMillis is the sleep about to happen; waits over a second log at info, shorter ones
		// at debug.
		if ( timeMillis > 1000 ) {
			logger.info( "{} threads still active, waiting for {} ms: {}", activeThreads.size(), timeMillis,
					ThreadUtil.getThreadNames( activeThreads ) );
		} else {
			logger.debug( "{} threads still active, waiting for {} ms: {}", activeThreads.size(), timeMillis,
					ThreadUtil.getThreadNames( activeThreads ) );
		}
		if ( logger.isDebugEnabled() ) {
			for ( final ThreadInfo info : activeThreads ) {
				logger.debug( "{}", info );
			}
		}
	}

	/**
	 * Returns true for an empty list, since no element fails the prefix test.
	 */
	final boolean allThreadsAreReTestWorker( final List<ThreadInfo> activeThreads ) {
		for ( final ThreadInfo threadInfo : activeThreads ) {
			if ( !threadInfo.getThreadName().startsWith( "retest-worker-" ) ) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks run in order: own thread, name prefixes, lock info, state, then stack-frame rules;
	 * any match drops the thread with a log line.
	 */
	protected List<ThreadInfo> filterActiveThreads( final ThreadInfo[] threads ) {
		final List<ThreadInfo> active = new ArrayList<>();
		for ( final ThreadInfo thread : threads ) {
			// The calling thread is the one waiting, so it must never count itself as busy.
			if ( thread.getThreadId() == Thread.currentThread().getId() ) {
				logger.debug( "Ignoring current thread: '{}' ({}) in method '{}'.", thread.getThreadName(),
						thread.getThreadState(), ThreadUtil.getTopMethod( thread ) );
			} else if ( ignoreThread( thread ) ) {
				logger.debug( "Ignoring thread: '{}' ({}) in method '{}'.", thread.getThreadName(),
						thread.getThreadState(), ThreadUtil.getTopMethod( thread ) );
			} else if ( thread.getLockInfo() != null ) {
				logger.debug( "Ignoring locked thread: '{}' ({}) in method '{}'.", thread.getThreadName(),
						thread.getThreadState(), ThreadUtil.getTopMethod( thread ) );
			} else if ( thread.getThreadState() != Thread.State.RUNNABLE ) {
				logger.debug( "Ignoring thread that is not runnable: '{}' ({}) in method '{}'.", thread.getThreadName(),
						thread.getThreadState(), ThreadUtil.getTopMethod( thread ) );
			} else {
				StackTraceElement[] stackTrace = thread.getStackTrace();
				// Falls back to ThreadUtil.getStackTrace when the ThreadInfo carries no frames.
				if ( stackTrace == null || stackTrace.length == 0 ) {
					stackTrace = ThreadUtil.getStackTrace( thread );
				}

				// A traceless thread is dropped if native or if the property lookup returns true;
				// otherwise it stays busy after a warning.
				if ( stackTrace == null || stackTrace.length == 0 ) {
					if ( thread.isInNative() || Properties.getBooleanWithTrueAsDefault( PROPKEY_IGNORE_THREADS_WITHOUT_STACK_TRACE ) ) {
						continue; // neither stack trace, nor lock found, ignore
						// this thread
					}
					logger.warn( "Thread '{}' ({}) without stacktrace found. Waiting for it...",
							thread.getThreadName(), thread.getThreadState() );
				} else {
					// print service lookup check
					final String stackTop = stackTrace[0].toString();
					// A prefix match, unlike the exact-set checks below, so any method of this
					// class at the top qualifies.
					if ( stackTop.startsWith( "sun.print.Win32PrintServiceLookup" ) ) {
						logger.debug( "Ignoring Win32PrintService thread: '{}' ({}) in method '{}'.",
								thread.getThreadName(), thread.getThreadState(), ThreadUtil.getTopMethod( thread ) );
						continue;
					}
					// Thread top-level method check
					if ( STACK_TOP_IGNORED.contains( stackTop ) ) {
						logger.debug( "Ignoring thread: '{}' ({}) in method '{}'.", thread.getThreadName(),
								thread.getThreadState(), ThreadUtil.getTopMethod( thread ) );
						continue;
					}
					// SUT-specific top-level method check
					if ( sutSpecificTraceIgnoredThreads.contains( stackTop ) ) {
						logger.debug( "Ignoring thread: '{}' ({}) in method '{}'.", thread.getThreadName(),
								thread.getThreadState(), ThreadUtil.getTopMethod( thread ) );
						continue;
					}
					// deep network stack check (logback)
					final String bottomCall = stackTrace[stackTrace.length - 1].toString();
					// Checks the bottom frame, so a logback network thread is dropped whatever
					// runs at its top.
					if ( bottomCall.startsWith( "ch.qos.logback.core.net." ) ) {
						logger.info( "Ignoring TCP thread (logback): '{}' ({}) in method '{}'.", thread.getThreadName(),
								thread.getThreadState(), ThreadUtil.getTopMethod( thread ) );
						continue;
					}
					// polling
					if ( stackTrace.length > 1 ) {
						final String secondElement = stackTrace[1].toString();
						if ( secondElement.startsWith( UNIX_POLLING_METHOD ) ) {
							logger.debug( "Ignoring polling thread '{}' ({}) in method '{}'.", thread.getThreadName(),
									thread.getThreadState(), ThreadUtil.getTopMethod( thread ) );
							logger.debug( thread.toString() );
							continue;
						} else if ( secondElement.startsWith( WINDOWS_POLLING_METHOD ) ) {
							logger.debug( "Ignoring polling thread '{}' ({}) in method '{}'.", thread.getThreadName(),
									thread.getThreadState(), ThreadUtil.getTopMethod( thread ) );
							logger.debug( thread.toString() );
							continue;
						} else if ( secondElement.startsWith( LINUX_POLLING_METHOD ) ) {
							logger.debug( "Ignoring polling thread '{}' ({}) in method '{}'.", thread.getThreadName(),
									thread.getThreadState(), ThreadUtil.getTopMethod( thread ) );
							logger.debug( thread.toString() );
							continue;
						}
					}
				}
				// Reached only when no rule above dropped the thread, including unignored
				// traceless threads.
				active.add( thread );
			}
		}
		return active;
	}

	/**
	 * Built-in prefixes are tried before property-supplied ones; StringUtils.startsWith returns
	 * false for a null name.
	 */
	private boolean ignoreThread( final ThreadInfo thread ) {
		for ( final String ignoredThread : IGNORED_THREADS ) {
			if ( StringUtils.startsWith( thread.getThreadName(), ignoredThread ) ) {
				return true;
			}
		}
		for ( final String ignoredThread : sutSpecificIgnoredThreads ) {
			if ( StringUtils.startsWith( thread.getThreadName(), ignoredThread ) ) {
				return true;
			}
		}
		return false;
	}

}
