package de.dalrarix.ui.actions;

import java.util.EventObject;

/**
 * Receives the actions that are recorded.
 */
public interface ActionList {

	/**
	 * Takes each recorded action with the event it was recorded from.
	 */
	void addAction( Action action, EventObject event );

	Action getLastAction();
}
