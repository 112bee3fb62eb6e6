/*
 * Bridges a generation run and the user: messages go to the given logger, and cancel or abort set
 * a stop flag and pass the reason to the stopping condition if one is set. isRunning is true only
 * after start and until a stop is requested.
 */
package de.dalrarix.surili.gui;

import de.dalrarix.execution.AbortableCompoundStoppingCondition;
import de.dalrarix.execution.MonkeyController;

import org.slf4j.Logger;

/**
 * Shows the messages of a generation run in a log; a cancel or abort requests the run to stop.
 */
public class MonkeyControllerImpl implements MonkeyController {

	private static final long serialVersionUID = 1L;

	private final transient Logger logger;

	private transient AbortableCompoundStoppingCondition stoppingCondition;

	/**
	 * Volatile, so a write on one thread is visible to reads on others.
	 */
	private volatile boolean running;

	private volatile boolean stopRequested;

	public MonkeyControllerImpl( final Logger logger ) {
		this.logger = logger;
	}

	@Override
	public void showMessage( final String message ) {
		logger.info( message );
	}

	@Override
	public boolean isStopRequested() {
		return stopRequested;
	}

	@Override
	public void cancel() {
		abort( "cancelled" );
	}

	@Override
	public void abort( final String reason ) {
		stopRequested = true;
		// Without a stopping condition only the flag is set, which isStopRequested and isRunning
		// then report.
		if ( stoppingCondition != null ) {
			stoppingCondition.abort( reason );
		}
	}

	@Override
	public void setStoppingCondition( final AbortableCompoundStoppingCondition stoppingCondition ) {
		this.stoppingCondition = stoppingCondition;
	}

	@Override
	public void start() {
		running = true;
	}

	@Override
	public boolean isRunning() {
		return running && !stopRequested;
	}
}
