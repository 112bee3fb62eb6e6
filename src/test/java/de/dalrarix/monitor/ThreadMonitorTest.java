/*
 * Measures how long ThreadMonitor.waitForStabilization blocks while one thread spins on the CPU.
 * In one case the thread ends half a second in; in the other it never ends, so the wait must run
 * into the freeze timeout of 3000 ms set through system properties. The @After method ends the
 * spinning and clears both properties.
 */
package de.dalrarix.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class ThreadMonitorTest {

	/**
	 * Volatile so the spinning thread sees the deadline the test sets and the 0 that
	 * stopBusyThread writes to end its loop.
	 */
	private volatile long busyUntil;
	private final Thread busy = new Thread( "busy-worker" ) {
		@Override
		public void run() {
			while ( System.currentTimeMillis() < busyUntil ) {
				Math.sqrt( busyUntil );
			}
		}
	};

	private long waitMillis() {
		System.setProperty( ThreadMonitor.PROPKEY_TIMEOUT_FREEZE, "3000" );
		System.setProperty( ThreadMonitor.PROPKEY_MAXIMUM_SLEEPTIME, "100" );
		final ThreadMonitor monitor = new ThreadMonitor();
		busy.start();
		final long start = System.currentTimeMillis();
		monitor.waitForStabilization();
		return System.currentTimeMillis() - start;
	}

	@After
	public void stopBusyThread() throws InterruptedException {
		busyUntil = 0;
		busy.join();
		System.clearProperty( ThreadMonitor.PROPKEY_TIMEOUT_FREEZE );
		System.clearProperty( ThreadMonitor.PROPKEY_MAXIMUM_SLEEPTIME );
	}

	@Test
	public void returns_once_busy_thread_ends() {
		busyUntil = System.currentTimeMillis() + 500;
		final long waited = waitMillis();
		assertFalse( busy.isAlive() );
		// The thread stops about 500 ms after its deadline was set, so the wait lasts near 500 ms;
		// 400 leaves slack for the time before the clock starts, and staying under 3000 shows it
		// ended before the freeze timeout.
		assertTrue( "waited " + waited, waited >= 400 && waited < 3000 );
	}

	@Test
	public void times_out_on_thread_that_stays_busy() {
		busyUntil = Long.MAX_VALUE;
		final long waited = waitMillis();
		assertTrue( busy.isAlive() );
		assertTrue( "waited " + waited, waited >= 3000 );
	}
}
