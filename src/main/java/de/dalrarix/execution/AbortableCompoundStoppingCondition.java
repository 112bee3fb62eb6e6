package de.dalrarix.execution;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stops when any wrapped condition says so, or as soon as abort has been called.
 */
public class AbortableCompoundStoppingCondition implements TestExecutionStoppingCondition {

	private static final Logger logger = LoggerFactory.getLogger( AbortableCompoundStoppingCondition.class );

	private final List<TestExecutionStoppingCondition> conditions;

	private boolean aborted;

	/**
	 * You can pass in as many {@link TestExecutionStoppingCondition}s as you like.
	 *
	 * @param conditions
	 *            all conditions that should be considered.
	 */
	public AbortableCompoundStoppingCondition( final TestExecutionStoppingCondition... conditions ) {
		aborted = false;
		// The varargs are copied into an own list, so later changes to the caller's array do not
		// affect which conditions are checked.
		this.conditions = new ArrayList<>();
		this.conditions.addAll( Arrays.asList( conditions ) );
	}

	@Override
	public boolean shouldStop() {
		// Once aborted, this returns true without asking any wrapped condition, and nothing resets
		// the flag.
		if ( aborted ) {
			return true; // Stop immediately
		}
		// Conditions are asked in the order given; the first that wants to stop ends the loop, so
		// later ones are not queried or logged.
		for ( final TestExecutionStoppingCondition condition : conditions ) {
			if ( condition.shouldStop() ) {
				logger.info( "{} says test execution is finished.", condition );
				return true;
			}
		}
		return false;
	}

	/**
	 * Will let this StoppingCondition signal that it should stop if {@link #shouldStop()} is invoked.
	 * The parameters are used for logging only.
	 */
	public void abort( final String reason ) {
		logger.info( "Abortion of test execution triggered: {}", reason );
		aborted = true;
	}

}
