package de.dalrarix.ui;

import de.dalrarix.ui.actions.ExceptionWrapper;

/**
 * Tells whether the SUT has crashed and why.
 */
public interface CrashDetector {

	/**
	 * True once the SUT has crashed; getCrashCause then gives why.
	 */
	boolean hasCrashed();

	ExceptionWrapper getCrashCause();
}
