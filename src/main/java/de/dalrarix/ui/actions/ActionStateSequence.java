/*
 * A replayed test stored as XML: a name, the SUT state before the first action, each action with
 * the state after it, and the total duration. applyChanges builds a new sequence from a test
 * change set. It lines up the change sets with the states so that an action and the state it acts
 * on get the same changes.
 */
package de.dalrarix.ui.actions;

import de.dalrarix.persistence.Persistable;
import de.dalrarix.ui.descriptors.SutState;
import de.dalrarix.ui.review.ActionChangeSet;
import de.dalrarix.ui.review.TestChangeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A test as it is replayed: the initial state, then each action with the state after it.
 */
@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD )
public class ActionStateSequence extends Persistable {

	private static final long serialVersionUID = 1L;
	private static final int VERSION = 1;

	@XmlAttribute
	private final String name;
	@XmlElement
	private final SutState initialState;
	@XmlElement( name = "actionState" )
	private final List<ActionState> actionStates;
	@XmlAttribute
	private final long duration;

	@SuppressWarnings( "unused" )
	private ActionStateSequence() {
		this( null, null, new ArrayList<>(), 0L );
	}

	public ActionStateSequence( final String name, final SutState initialState, final List<ActionState> actionStates,
			final long duration ) {
		super( VERSION );
		this.name = name;
		this.initialState = initialState;
		// The list is copied, so later changes to the caller's list do not reach this sequence.
		this.actionStates = new ArrayList<>( actionStates );
		this.duration = duration;
	}

	public String getName() {
		return name;
	}

	public SutState getInitialState() {
		return initialState;
	}

	public List<ActionState> getActionStates() {
		return actionStates;
	}

	/**
	 * Builds a fresh list on each call, in the order of the action states.
	 */
	public List<Action> getActions() {
		final List<Action> actions = new ArrayList<>();
		for ( final ActionState actionState : actionStates ) {
			actions.add( actionState.getAction() );
		}
		return actions;
	}

	public long getDuration() {
		return duration;
	}

	/**
	 * Applies the initial change set to the initial state and the i-th action change set to the state after the
	 * i-th action; each action's target gets the changes of the state it acts on.
	 */
	public ActionStateSequence applyChanges( final TestChangeSet changes ) {
		final List<ActionChangeSet> actionChanges = new ArrayList<>();
		// The current change set goes first, for the initial state, followed by one change set per
		// action, so index i holds the set for the state that action i acts on.
		actionChanges.add( changes.getCurrentActionChangeSet() );
		actionChanges.addAll( changes.getActionChangeSets() );
		final ActionChangeSet none = new ActionChangeSet( null, null );
		final List<ActionState> changed = new ArrayList<>();
		for ( int i = 0; i < actionStates.size(); i++ ) {
			final ActionState actionState = actionStates.get( i );
			// With change sets [C0, A1, A2] and two actions, action 0 gets C0 and its state gets
			// A1; action 1 gets A1 and its state gets A2. Positions past the end of the list get
			// none.
			final ActionChangeSet before = i < actionChanges.size() ? actionChanges.get( i ) : none;
			final ActionChangeSet after = i + 1 < actionChanges.size() ? actionChanges.get( i + 1 ) : none;
			changed.add( new ActionState( actionState.getAction().applyChanges( before ),
					actionState.getState().applyChanges( after ), actionState.getDuration() ) );
		}
		// actionChanges always holds the current change set, so index 0 exists; the duration is
		// carried over unchanged.
		return new ActionStateSequence( name, initialState.applyChanges( actionChanges.get( 0 ) ), changed, duration );
	}

	@Override
	public boolean equals( final Object other ) {
		// The duration is left out of equality, so sequences that differ only in time are equal;
		// hashCode uses a subset of the fields compared here.
		return other instanceof ActionStateSequence && Objects.equals( name, ((ActionStateSequence) other).name )
				&& Objects.equals( initialState, ((ActionStateSequence) other).initialState )
				&& actionStates.equals( ((ActionStateSequence) other).actionStates );
	}

	@Override
	public int hashCode() {
		return Objects.hash( name, actionStates );
	}
}
