/*
 * Holds one test's name, action count, checked element count and difference count as value
 * holders. setTreeNode reads them all from the TestReplayResult of a TestTreeNode.
 */
package de.dalrarix.gui.review.model;

import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.jsdl.common.action.ActionObject;

import de.dalrarix.gui.review.tree.TestTreeNode;
import de.dalrarix.report.TestReplayResult;

public class TestDetailsModel extends ActionObject {

	/**
	 * The placeholder name and zeros show until setTreeNode() runs.
	 */
	private final ValueModel testName = new ValueHolder( "Test Name" );
	private final ValueModel numberOfActions = new ValueHolder( 0 );
	private final ValueModel checkedUiElementsCount = new ValueHolder( 0 );
	private final ValueModel differencesCount = new ValueHolder( 0 );

	/**
	 * Overwrites all four holders on each call, so fields bound once stay current when this runs
	 * for each selected test.
	 */
	public void setTreeNode( final TestTreeNode testTreeNode ) {
		final TestReplayResult testReplayResult = testTreeNode.getTestReplayResult();
		testName.setValue( testReplayResult.getName() );
		// The action count is the length of the action result list, which equals the number of
		// children TestTreeNode creates when its construction succeeds.
		numberOfActions.setValue( testReplayResult.getActionReplayResults().size() );
		checkedUiElementsCount.setValue( testReplayResult.getCheckedUiElementsCount() );
		differencesCount.setValue( testReplayResult.getDifferencesCount() );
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

	public ValueModel getTestName() {
		return testName;
	}

}
