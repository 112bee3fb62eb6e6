package de.dalrarix.suite;

import java.util.ArrayList;
import java.util.List;

/**
 * A suite of captured tests, each given by its path relative to the tests folder.
 */
public class CapturedSuite {

	private final List<String> tests = new ArrayList<>();

	public void addTest( final String relativeTestPath ) {
		tests.add( relativeTestPath );
	}

	/**
	 * Returns the internal list itself, so changes made by callers alter this suite.
	 */
	public List<String> getTests() {
		return tests;
	}
}
