package de.dalrarix.ui;

import de.dalrarix.remote.SelectionCallback;
import de.dalrarix.remote.SelectionController;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionExecutionResult;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.descriptors.RootElement;
import de.dalrarix.ui.image.Screenshot;

import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * The view of one running SUT: its windows as elements, the actions they offer, and the execution of actions.
 */
public interface Environment<T> extends DefaultValueFinder {

	/**
	 * A unit of work that may throw any exception.
	 */
	interface Task {
		void execute() throws Exception;
	}

	/**
	 * Failures come back inside the result, as an error or a missing target, so callers check the
	 * result instead of catching.
	 */
	ActionExecutionResult execute( Action action );

	/**
	 * Gives either the reason why the target of the action is not found (left) or the target (right).
	 */
	<C extends Component<?>> ImmutablePair<TargetNotFoundException, C> findTargetComponent( Action action );

	List<Action> getAllActions();

	List<RootElement> getRootElements();

	List<RootElement> getTargetableRootElements();

	Screenshot[] getWindowsScreenshots();

	boolean hasSystemExited();

	SelectionController startComponentSelection( SelectionCallback callback );

	void waitForStabilization();

	void waitForStableState();

	void reloadWindows();

	void disableScreenshots();

	void enableScreenshots();
}
