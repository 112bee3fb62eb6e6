/*
 * A persistable, named list of recorded actions together with its ground state, passed as version
 * 1 to the Persistable base.
 */
package de.dalrarix.ui.actions;

import de.dalrarix.persistence.Persistable;
import de.dalrarix.ui.descriptors.GroundState;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A recorded test: the actions to replay from a ground state.
 */
@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD )
public class ActionSequence extends Persistable {

	private static final long serialVersionUID = 1L;
	private static final int VERSION = 1;

	@XmlAttribute
	private final String name;
	@XmlElement
	private final GroundState groundState;
	/**
	 * JAXB builds each element as the generic ParameterizedAction, so afterUnmarshal rebuilds each
	 * one into its concrete class.
	 */
	@XmlElement( name = "action", type = ParameterizedAction.class )
	private final List<Action> actions;

	@SuppressWarnings( "unused" )
	private ActionSequence() {
		this( null, null, new ArrayList<>() );
	}

	public ActionSequence( final String name, final GroundState groundState, final List<Action> actions ) {
		super( VERSION );
		this.name = name;
		this.groundState = groundState;
		// The constructor copies the list, so later changes to the caller's list do not reach the
		// sequence; getActions, however, hands out this internal list itself.
		this.actions = new ArrayList<>( actions );
	}

	public String getName() {
		return name;
	}

	public List<Action> getActions() {
		return actions;
	}

	@SuppressWarnings( "unused" )
	private void afterUnmarshal( final Unmarshaller unmarshaller, final Object parent ) {
		// JAXB calls this after filling the fields; replaceAll keeps the action order.
		actions.replaceAll( action -> ParameterizedActionConverter.rebuild( (ParameterizedAction) action ) );
	}
}
