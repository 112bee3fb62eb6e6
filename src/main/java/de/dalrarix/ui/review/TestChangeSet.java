package de.dalrarix.ui.review;

import java.util.ArrayList;
import java.util.List;

/**
 * The accepted differences of one test: those of its initial state (the current action change set)
 * and one action change set per replayed action, in order.
 */
public class TestChangeSet {

	/**
	 * Starts as an empty change set without description or path, so isEmpty and
	 * getCurrentActionChangeSet work before an initial set is created.
	 */
	private ActionChangeSet initialChangeSet = new ActionChangeSet( null, null );
	private final List<ActionChangeSet> actionChangeSets = new ArrayList<>();

	public ActionChangeSet createInitialActionChangeSet( final String description, final String stateFilePath ) {
		// Replaces any earlier initial change set, whose accepted changes are dropped.
		initialChangeSet = new ActionChangeSet( description, stateFilePath );
		return initialChangeSet;
	}

	public ActionChangeSet createActionChangeSet( final String description, final String stateFilePath ) {
		final ActionChangeSet actionChangeSet = new ActionChangeSet( description, stateFilePath );
		actionChangeSets.add( actionChangeSet );
		return actionChangeSet;
	}

	public ActionChangeSet addEmptyActionChangeSet() {
		return createActionChangeSet( null, null );
	}

	public ActionChangeSet getCurrentActionChangeSet() {
		return initialChangeSet;
	}

	public List<ActionChangeSet> getActionChangeSets() {
		return actionChangeSets;
	}

	public boolean hasChanges() {
		return !isEmpty();
	}

	public boolean isEmpty() {
		// Empty only when the initial set and every action set hold no change.
		return initialChangeSet.isEmpty() && actionChangeSets.stream().allMatch( ActionChangeSet::isEmpty );
	}
}
