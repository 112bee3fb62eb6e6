package de.dalrarix.gui.helper;

import javax.swing.SwingUtilities;

public class SystemEDT {

	private SystemEDT() {}

	/**
	 * Runs at once on the event dispatch thread, else later on it.
	 */
	public static void runInEdt( final Runnable runnable ) {
		// On the EDT the runnable finishes before this returns; from any other thread it is only
		// queued.
		if ( SwingUtilities.isEventDispatchThread() ) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater( runnable );
		}
	}
}
