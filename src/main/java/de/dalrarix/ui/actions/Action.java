package de.dalrarix.ui.actions;

import de.dalrarix.ui.Environment;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.image.Screenshot;
import de.dalrarix.ui.review.ActionChangeSet;

import java.io.Serializable;

/**
 * A user action on an element of the SUT; its description is its toString. Actions are sorted (graph keys).
 */
public interface Action extends Serializable, Comparable<Action> {

	/**
	 * Acts on a component already found; throws when the target cannot be used.
	 */
	void execute( Component<?> component ) throws TargetNotFoundException;

	/**
	 * Finds the target in the environment, executes on it and waits for a stable UI.
	 */
	<T> ActionExecutionResult execute( Environment<T> environment );

	ActionIdentifyingAttributes getActionIdentifyingAttributes();

	Element getTargetElement();

	Action randomize();

	/**
	 * Callers keep the returned action, as ActionStateSequence.applyChanges does.
	 */
	Action applyChanges( ActionChangeSet changes );

	Screenshot[] getWindowsScreenshots();
}
