/*
 * Polls a callback until it reports completion, sleeping between polls with a delay that grows
 * after each unfinished poll and shrinks once a wait ends. The learned delay carries over between
 * calls to nextWait.
 */
package de.dalrarix.monitor;

import de.dalrarix.util.ThreadUtil;

public class DynamicWaiterWithTimeout {

	private final long timeoutPerWaitMillis;
	private final long minSleepTimeMillis;
	private final long maxSleepTimeMillis;
	private final Callback callback;
	private long currentSleepMillis;

	public DynamicWaiterWithTimeout( final long timeoutPerWaitMillis, final long minSleepTimeMillis,
			final long maxSleepTimeMillis, final Callback callback ) {
		assert minSleepTimeMillis > 0;
		assert maxSleepTimeMillis > minSleepTimeMillis;
		assert timeoutPerWaitMillis > maxSleepTimeMillis;

		this.timeoutPerWaitMillis = timeoutPerWaitMillis;
		this.minSleepTimeMillis = minSleepTimeMillis;
		this.maxSleepTimeMillis = maxSleepTimeMillis;
		this.callback = callback;

		currentSleepMillis = minSleepTimeMillis;
	}

	/**
	 * Sums only sleep durations, not time spent in the callback; with min 10 the sleeps run 10,
	 * 24, 40, 60, 84 ms until capped.
	 */
	public void nextWait() {
		long time = 0;
		while ( !callback.isFinished() ) {
			ThreadUtil.sleep( currentSleepMillis );
			time += currentSleepMillis;

			if ( watingLongerThanTimeout( time ) ) {
				callback.handleTimeout( time );
				break;
			}

			increase();
		}
		decrease();
	}

	private boolean watingLongerThanTimeout( final long time ) {
		// A timeout of zero or less disables timing out.
		return timeoutPerWaitMillis > 0 && time > timeoutPerWaitMillis;
	}

	private void increase() {
		// add the minimum sleep time, grow by 20% and cap at the maximum sleep time
		currentSleepMillis = (long) ( ( currentSleepMillis + minSleepTimeMillis ) * 1.2 );
		if ( currentSleepMillis > maxSleepTimeMillis ) {
			currentSleepMillis = maxSleepTimeMillis;
		}
	}

	private void decrease() {
		// Halves toward the minimum, e.g. 84 with min 10 gives 47, so the next wait starts faster.
		currentSleepMillis = ( currentSleepMillis + minSleepTimeMillis ) / 2;
	}

	long getCurrentSleepMillis() {
		return currentSleepMillis;
	}

	public interface Callback {
		boolean isFinished();

		void handleTimeout( long time );
	}

}
