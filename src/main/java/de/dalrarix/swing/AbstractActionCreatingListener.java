package de.dalrarix.swing;

import de.dalrarix.ui.actions.Action;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.util.EventObject;

import javax.swing.event.TreeExpansionEvent;

/**
 * A listener that keeps a click action pending until the gesture is over; the recorder then takes it as
 * {@link ActionCreator}.
 */
public abstract class AbstractActionCreatingListener extends AbstractListener implements ActionCreator {

	protected final EventRecorder eventRecorder;
	protected final SwingEnvironment environment;
	protected EventObject eventObject;
	protected ClickAction clickAction;

	public AbstractActionCreatingListener( final EventRecorder eventRecorder, final SwingEnvironment environment ) {
		this.eventRecorder = eventRecorder;
		this.environment = environment;
	}

	/**
	 * Hands the pending click over once. A second call returns null until a new click is stored.
	 */
	@Override
	public Action createAction() {
		final Action action = clickAction;
		clickAction = null;
		return action;
	}

	@Override
	public EventObject getEvent() {
		return eventObject;
	}

	/**
	 * A change is manual when it happens while the user's mouse or key input is dispatched.
	 */
	protected boolean isTreeChangedManually( final TreeExpansionEvent event ) {
		// The event argument is not consulted. Off the event dispatch thread getCurrentEvent gives
		// null, so the change counts as not manual.
		return EventQueue.getCurrentEvent() instanceof InputEvent;
	}
}
