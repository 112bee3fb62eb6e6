/*
 * Holds a suite's name, its path, and an ordered list of test change sets. createTestChangeSet
 * appends to that list, so index i refers to the i-th test change set created.
 */
package de.dalrarix.ui.review;

import java.util.ArrayList;
import java.util.List;

/**
 * The accepted differences of one executable suite; its path is the suite's uuid.
 */
public class SuiteChangeSet {

	private final String execSuiteName;
	private final String path;
	private final List<TestChangeSet> testChangeSets = new ArrayList<>();

	public SuiteChangeSet( final String execSuiteName, final String path ) {
		this.execSuiteName = execSuiteName;
		this.path = path;
	}

	public TestChangeSet createTestChangeSet() {
		final TestChangeSet testChangeSet = new TestChangeSet();
		testChangeSets.add( testChangeSet );
		return testChangeSet;
	}

	public TestChangeSet getTestChangeSet( final int index ) {
		// An index past the end gives null: with 2 created, index 2 gives null. A negative index
		// makes the list throw IndexOutOfBoundsException.
		return index < testChangeSets.size() ? testChangeSets.get( index ) : null;
	}

	public List<TestChangeSet> getTestChangeSets() {
		return testChangeSets;
	}

	public String getExecSuiteName() {
		return execSuiteName;
	}

	public String getPath() {
		return path;
	}

	@Override
	public String toString() {
		return "SuiteChangeSet[" + execSuiteName + ", " + path + "]";
	}
}
