/*
 * Callback told when the SUT has been launched and when it has stopped.
 */
package de.dalrarix.frontend.sut;

public interface SutLaunchListener {

	void onSutLaunched();

	void onSutStopped();
}
