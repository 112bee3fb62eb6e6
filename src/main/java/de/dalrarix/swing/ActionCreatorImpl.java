package de.dalrarix.swing;

import de.dalrarix.ui.actions.Action;

import java.util.EventObject;

/**
 * Gives a fixed action (subclasses may make it later) and the event it came from.
 */
public class ActionCreatorImpl implements ActionCreator {

	private final Action action;
	private final EventObject event;

	public ActionCreatorImpl( final Action action, final EventObject event ) {
		this.action = action;
		this.event = event;
	}

	@Override
	public Action createAction() {
		// Returns the same action on every call, unlike listeners that hand a pending action over
		// only once.
		return action;
	}

	@Override
	public EventObject getEvent() {
		return event;
	}
}
