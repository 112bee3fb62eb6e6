package de.dalrarix.execution;

/**
 * Polled by a run to decide whether further tests should be executed.
 */
public interface TestExecutionStoppingCondition {

	/**
	 * @return true if you should stop running further tests
	 */
	boolean shouldStop();

}
