/*
 * Holds a suite's summary figures for display. updateDetails copies the name and five counts from
 * a SuiteTreeNode and its replay result into value holders, which a view binds to.
 */
package de.dalrarix.gui.review.model;

import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.jsdl.common.action.ActionObject;

import de.dalrarix.gui.review.tree.SuiteTreeNode;
import de.dalrarix.report.SuiteReplayResult;

/**
 * Holds the suite summary figures as value models so bound fields follow updateDetails().
 */
public class SuiteDetailsModel extends ActionObject {

	/**
	 * The placeholder name and zero counts show until updateDetails() is called.
	 */
	private final ValueModel suiteName = new ValueHolder( "Suite Name" );
	private final ValueModel numberOfTests = new ValueHolder( 0 );
	private final ValueModel numberOfTestsWithChanges = new ValueHolder( 0 );
	private final ValueModel numberOfActions = new ValueHolder( 0 );
	private final ValueModel checkedUiElementsCount = new ValueHolder( 0 );
	private final ValueModel differencesCount = new ValueHolder( 0 );

	/**
	 * Each call overwrites all six holders, so calling it with another node switches the whole
	 * summary, and listeners on a holder are told when its value changes.
	 */
	public void updateDetails( final SuiteTreeNode suiteTreeNode ) {
		suiteName.setValue( suiteTreeNode.getSuiteName() );
		final SuiteReplayResult suiteReplayResult = suiteTreeNode.getSuiteReplayResult();
		// The test count is the size of the result list, while the other counts come from the
		// replay result's own getters.
		numberOfTests.setValue( suiteReplayResult.getTestReplayResults().size() );
		numberOfTestsWithChanges.setValue( suiteReplayResult.getTestsWithChangesCount() );
		numberOfActions.setValue( suiteReplayResult.getActionCount() );
		checkedUiElementsCount.setValue( suiteReplayResult.getCheckedUiElementsCount() );
		differencesCount.setValue( suiteReplayResult.getDifferencesCount() );
	}

	/**
	 * Unlike the counts, the name is not bound by SuiteDetailsView; its getPanel reads it once as
	 * a title.
	 */
	public ValueModel getSuiteName() {
		return suiteName;
	}

	public ValueModel getNumberOfTests() {
		return numberOfTests;
	}

	public ValueModel getNumberOfTestsWithChanges() {
		return numberOfTestsWithChanges;
	}

	public ValueModel getNumberOfActions() {
		return numberOfActions;
	}

	public ValueModel getCheckedUiElementsCount() {
		return checkedUiElementsCount;
	}

	public ValueModel getDifferencesCount() {
		return differencesCount;
	}

}
