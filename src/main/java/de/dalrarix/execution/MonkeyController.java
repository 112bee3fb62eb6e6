/*
 * Declares how a run is controlled: start, cancel, abort with a reason, status checks, user
 * messages and the stopping condition to apply.
 */
package de.dalrarix.execution;

import java.io.Serializable;

public interface MonkeyController extends Serializable {

	void abort( final String reason );

	void setStoppingCondition( final AbortableCompoundStoppingCondition abortableCompoundStoppingCondition );

	void start();

	boolean isRunning();

	void showMessage( String message );

	boolean isStopRequested();

	void cancel();

}
