package de.dalrarix.swing;

import de.dalrarix.ui.actions.Action;

import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Thread safe handler for any filters
 */
public class InputFilterHandler {

	/**
	 * Copy-on-write lets filters be registered during iteration without locking; the list can hold
	 * the same filter twice.
	 */
	private final List<InputFilter> filterList = new CopyOnWriteArrayList<>();

	public boolean registerInputFilter( final InputFilter filter ) {
		return filterList.add( filter );
	}

	public boolean unregisterInputFilter( final InputFilter filter ) {
		return filterList.remove( filter );
	}

	/**
	 * True as soon as any filter vetoes; with no filters nothing is ignored.
	 */
	public boolean shouldIgnore( final EventObject event, final Action action ) {
		for ( final InputFilter filter : filterList )
			if ( filter.shouldIgnore( event, action ) )
				return true;
		return false;
	}

	/**
	 * An InputFilter allows to ignore certain actions and thus allows only events that are of interest to be processed.
	 */
	public interface InputFilter {

		/**
		 * @param event
		 *            The event that happened at this moment
		 * @param action
		 *            The action that is connected to the given event
		 * @return <code>true</code> if the action should be ignored and not added to the action list
		 */
		boolean shouldIgnore( EventObject event, Action action );

	}

}
