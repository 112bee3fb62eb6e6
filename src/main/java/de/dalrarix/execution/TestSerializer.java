package de.dalrarix.execution;

/**
 * Keeps how many generations the searches of a test context have run, so a new search counts on from there.
 */
public class TestSerializer {

	/**
	 * runSearch reads this as the starting iteration of its search.
	 */
	private int currentIteration;

	public int getCurrentIteration() {
		return currentIteration;
	}
}
