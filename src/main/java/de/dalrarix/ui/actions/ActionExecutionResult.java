/*
 * Holds the outcome of one action execution in one of two shapes: a missing target with duration
 * -1, or an optional error with a duration. toString checks for the missing target first, then for
 * the error, and otherwise reports the duration in milliseconds.
 */
package de.dalrarix.ui.actions;

import java.io.Serializable;

/**
 * The outcome of executing an action: its duration, or the error it raised, or the target that was not found.
 */
public class ActionExecutionResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ExceptionWrapper error;
	private final TargetNotFoundException targetNotFound;
	private final long duration;

	public ActionExecutionResult( final TargetNotFoundException targetNotFound ) {
		this.targetNotFound = targetNotFound;
		error = null;
		duration = -1L;
	}

	public ActionExecutionResult( final ExceptionWrapper error, final long duration ) {
		this.error = error;
		this.duration = duration;
		targetNotFound = null;
	}

	public ExceptionWrapper getError() {
		return error;
	}

	public TargetNotFoundException getTargetNotFound() {
		return targetNotFound;
	}

	public long getDuration() {
		return duration;
	}

	@Override
	public String toString() {
		return targetNotFound != null ? "Target not found: " + targetNotFound.getMessage()
				: error != null ? "Error: " + error : "Done in " + duration + " ms";
	}
}
