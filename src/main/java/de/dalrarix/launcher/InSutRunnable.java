/*
 * Work that InSutThreadRunner runs on its own thread after the SUT has launched.
 */
package de.dalrarix.launcher;

public interface InSutRunnable {

	void runInSut();

}
