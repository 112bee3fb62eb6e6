package de.dalrarix.frontend.sut;

/**
 * Starts and stops the SUT and tells listeners when it has done so.
 */
public interface SutLauncher {

	void addLaunchListener( SutLaunchListener listener );

	void removeLaunchListener( SutLaunchListener listener );

	/**
	 * With a null handler, an exception on launch is thrown to the caller.
	 */
	void launch( RunningMode mode, LaunchErrorHandler handler );

	/**
	 * Listeners registered with addLaunchListener are told of the stop.
	 */
	void stop();

	boolean isRunning();

	/**
	 * How long the last launch took until the SUT was stable, in milliseconds.
	 */
	long getLaunchDuration();
}
