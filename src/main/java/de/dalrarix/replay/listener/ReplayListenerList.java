/*
 * Composite replay listener that forwards every event to each registered listener, in the order
 * they were registered. Listeners come from the constructor and can be appended later with
 * addListener. A listener that throws stops that event from reaching the listeners after it.
 */
package de.dalrarix.replay.listener;

import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.ui.actions.ActionState;
import de.dalrarix.ui.actions.ActionStateSequence;
import de.dalrarix.ui.descriptors.GroundState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper class to delegate to multiple listeners.
 */
public class ReplayListenerList implements ReplayListener {

	private final List<ReplayListener> listeners;

	public ReplayListenerList( final ReplayListener... listeners ) {
		// Copies the varargs into a growable list, since Arrays.asList alone is fixed-size and
		// addListener would then fail.
		this.listeners = new ArrayList<>( Arrays.asList( listeners ) );
	}

	public boolean addListener( final ReplayListener listener ) {
		// Duplicates are allowed; a listener added twice receives each event twice.
		return listeners.add( listener );
	}

	@Override
	public void suiteStarted( final ExecutableSuite suite, final GroundState afterState ) {
		// Delivery runs in sequence on the calling thread. Adding a listener from inside a
		// callback makes this loop throw ConcurrentModificationException.
		for ( final ReplayListener listener : listeners ) {
			listener.suiteStarted( suite, afterState );
		}
	}

	@Override
	public void suiteEnded( final ExecutableSuite suite ) {
		for ( final ReplayListener listener : listeners ) {
			listener.suiteEnded( suite );
		}
	}

	@Override
	public void testStarted( final ActionStateSequence test, final ActionReplayResult testStartingActionReplayResult ) {
		for ( final ReplayListener listener : listeners ) {
			listener.testStarted( test, testStartingActionReplayResult );
		}
	}

	@Override
	public void testEnded( final ActionStateSequence test ) {
		for ( final ReplayListener listener : listeners ) {
			listener.testEnded( test );
		}
	}

	@Override
	public void actionStarted( final ActionState actionState ) {
		for ( final ReplayListener listener : listeners ) {
			listener.actionStarted( actionState );
		}
	}

	@Override
	public void actionEnded( final ActionReplayResult actionReplayResult ) {
		for ( final ReplayListener listener : listeners ) {
			listener.actionEnded( actionReplayResult );
		}
	}

	@Override
	public void externalCommandExecuted( final String command ) {
		for ( final ReplayListener listener : listeners ) {
			listener.externalCommandExecuted( command );
		}
	}

	@Override
	public void actionSkipped( final ActionState actionState ) {
		for ( final ReplayListener listener : listeners ) {
			listener.actionSkipped( actionState );
		}
	}

	@Override
	public void additionalActionExecuted( final ActionState actionState ) {
		for ( final ReplayListener listener : listeners ) {
			listener.additionalActionExecuted( actionState );
		}
	}

	@Override
	public void message( final String message ) {
		// Every listener receives each message, so script print output reaches a logging listener
		// and any other registered listener alike.
		for ( final ReplayListener listener : listeners ) {
			listener.message( message );
		}
	}

}
