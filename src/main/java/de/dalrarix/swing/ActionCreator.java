package de.dalrarix.swing;

import de.dalrarix.ui.actions.Action;

import java.util.EventObject;

/**
 * Makes an action from input that is still going on; the recorder asks for it when the input is over.
 */
public interface ActionCreator {

	/**
	 * Can return null, e.g. once a pending action was taken.
	 */
	Action createAction();

	EventObject getEvent();
}
