/*
 * Pairs one executed action with the SUT state captured after it and its duration in milliseconds,
 * stored as JAXB XML. After reading, afterUnmarshal rebuilds the action from its generic form into
 * its concrete class, which is why the action field is not final.
 */
package de.dalrarix.ui.actions;

import de.dalrarix.ui.descriptors.SutState;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * An action with the state of the SUT after it and how long it took.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class ActionState implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement( type = ParameterizedAction.class )
	private Action action;
	@XmlElement
	private final SutState state;
	@XmlAttribute
	private final long duration;

	@SuppressWarnings( "unused" )
	private ActionState() {
		this( null, null, 0L );
	}

	public ActionState( final Action action, final SutState state, final long duration ) {
		this.action = action;
		this.state = state;
		this.duration = duration;
	}

	public Action getAction() {
		return action;
	}

	public SutState getState() {
		return state;
	}

	public long getDuration() {
		return duration;
	}

	public String getDescription() {
		// String.valueOf gives "null" instead of throwing when no action is set.
		return String.valueOf( action );
	}

	@SuppressWarnings( "unused" )
	private void afterUnmarshal( final Unmarshaller unmarshaller, final Object parent ) {
		action = ParameterizedActionConverter.rebuild( (ParameterizedAction) action );
	}

	@Override
	public boolean equals( final Object other ) {
		return other instanceof ActionState && Objects.equals( action, ((ActionState) other).action )
				&& Objects.equals( state, ((ActionState) other).state ) && duration == ((ActionState) other).duration;
	}

	@Override
	public int hashCode() {
		// Hashes only the action and duration, a subset of what equals compares, so equal objects
		// keep equal hashes.
		return Objects.hash( action, duration );
	}

	@Override
	public String toString() {
		return getDescription();
	}
}
