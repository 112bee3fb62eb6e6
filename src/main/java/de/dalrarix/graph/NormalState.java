/*
 * Identifies a screen state by its content, so two states with equal serialized root elements get
 * the same hash. Transitions stay in the StateGraph, which the navigation methods ask.
 */
package de.dalrarix.graph;

import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.descriptors.GroundState;
import de.dalrarix.ui.descriptors.RootElement;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.SerializationUtils;

/**
 * A state recognized by its root elements; its hash is the MD5 of their serialized form.
 */
public class NormalState extends AbstractState {

	private static final long serialVersionUID = 1L;

	private final List<RootElement> rootElements;

	private final String hash;

	public NormalState( final GroundState groundState, final List<RootElement> rootElements ) {
		super( groundState );
		this.rootElements = rootElements;
		// Copied into an ArrayList so the list is Serializable; each element must serialize too,
		// or the serialize call throws.
		hash = md5( new ArrayList<>( rootElements ) );
	}

	/**
	 * Lets a state carry a fixed hash instead of a digest, as ExitState does.
	 */
	NormalState( final GroundState groundState, final List<RootElement> rootElements, final String hash ) {
		super( groundState );
		this.rootElements = rootElements;
		this.hash = hash;
	}

	private static String md5( final Serializable content ) {
		try {
			final byte[] digest = MessageDigest.getInstance( "MD5" ).digest( SerializationUtils.serialize( content ) );
			// Padding to 32 hex digits keeps the length fixed, because BigInteger drops leading
			// zero bytes; a digest starting with 0x00 would otherwise give 30 digits.
			return String.format( "%032x", new BigInteger( 1, digest ) );
		} catch ( final NoSuchAlgorithmException e ) {
			throw new IllegalStateException( e );
		}
	}

	@Override
	public String getHash() {
		return hash;
	}

	@Override
	public List<RootElement> getRootElements() {
		return rootElements;
	}

	@Override
	public AbstractState getSuccessor( final StateGraph graph, final Action action ) {
		return graph.getSuccessor( this, action );
	}

	@Override
	public Map<Action, ? extends AbstractState> getTransitions( final StateGraph graph ) {
		return graph.getTransitions( this );
	}

	@Override
	public boolean isFullyExplored( final StateGraph graph, final List<Action> actions ) {
		// True when every given action already has a recorded transition from this state; an empty
		// list gives true.
		return getTransitions( graph ).keySet().containsAll( actions );
	}
}
