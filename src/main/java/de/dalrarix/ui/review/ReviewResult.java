package de.dalrarix.ui.review;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a review: one change set per replayed suite.
 */
public class ReviewResult {

	private final List<SuiteChangeSet> suiteChangeSets = new ArrayList<>();

	/**
	 * Change sets are kept in creation order; the list returned by the getter is the live one.
	 */
	public SuiteChangeSet createSuiteChangeSet( final String suiteName, final String execSuiteUuid ) {
		final SuiteChangeSet suiteChangeSet = new SuiteChangeSet( suiteName, execSuiteUuid );
		suiteChangeSets.add( suiteChangeSet );
		return suiteChangeSet;
	}

	public List<SuiteChangeSet> getSuiteChangeSets() {
		return suiteChangeSets;
	}
}
