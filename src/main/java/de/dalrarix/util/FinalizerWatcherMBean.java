package de.dalrarix.util;

/**
 * Management interface for the finalizer watcher; start, stop and setEnabled toggle it, and
 * collect blocks the caller until finalizers have run.
 */
public interface FinalizerWatcherMBean {

	/**
	 * Triggers a <tt>gc()</tt> on the JVM and waits till the finalizers are executed. This method blocks.
	 */
	void collect();

	/**
	 * Disables the finalizer watcher in case it is on.
	 */
	void stop();

	/**
	 * Start the finalizer watcher in case it is not started.
	 */
	void start();

	/**
	 * Resets the counter of already collected finalizers.
	 */
	void reset();

	/**
	 * Start or stop the finalizer watcher dependent on <tt>enabled</tt>.
	 *
	 * @param enabled
	 *            Toggles the finalizer watcher
	 */
	void setEnabled( boolean enabled );

	/**
	 * Gets the total number of finalizers called since <tt>start()</tt> or <tt>reset()</tt> was called.
	 *
	 * @return The number of times finalizers collected.
	 */
	int getFinalizerCount();

}
