package de.dalrarix.graph;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.elementcollection.ElementCollection;
import de.dalrarix.elementcollection.IgnoredComponents;
import de.dalrarix.persistence.Persistable;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionIdentifyingAttributes;
import de.dalrarix.ui.descriptors.Attributes;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.GroundState;
import de.dalrarix.ui.descriptors.RootElement;
import de.dalrarix.values.ConstantPoolManager;
import de.dalrarix.values.Randomness;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A state graph storing and identifying states, the transitions between them and how often actions were executed.
 */
@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD )
public class StateGraph extends Persistable {

	private static final Logger log = LoggerFactory.getLogger( StateGraph.class );

	private static final long serialVersionUID = 1L;

	/**
	 * Passed to the persistence base class so stored graphs can be matched to this layout version.
	 */
	private static final int persistenceVersion = 15;

	@XmlElement
	private final Map<String, Map<Action, AbstractState>> transitions = new TreeMap<>();
	@XmlElement
	private final Map<String, NormalState> normalStatesByMD5Hash = new TreeMap<>();
	/**
	 * Keyed by the full list of root elements, so two states are the same only when their element
	 * lists are equal; the list must not be changed after it is used as a key.
	 */
	@XmlElement
	private final Map<List<RootElement>, NormalState> normalStatesByDescriptor = new HashMap<>();
	@XmlElement
	private final Map<ActionIdentifyingAttributes, Integer> actionExecutionCounter = new TreeMap<>();
	@XmlElement
	private final Map<String, Map<ActionIdentifyingAttributes, Integer>> executionCounter = new TreeMap<>();
	/**
	 * Per state hash, the actions seen when the state was created; entries are removed as they are
	 * executed. Copy-on-write lists let readers iterate while recordExecution removes entries.
	 */
	@XmlElement
	private final Map<String, List<Action>> stateNeverExploredActions = new TreeMap<>();
	@XmlElement
	private ElementCollection blacklistedComponents = new ElementCollection();
	/**
	 * Null means no whitelist: every action not blacklisted is kept by filterActions.
	 */
	@XmlElement
	private ElementCollection whitelistedComponents = null;

	@XmlElement
	private final GroundState groundState;
	@XmlElement
	private final ExitState exitState;

	private transient List<StateGraphListener> listeners = new ArrayList<>();

	/**
	 * Serializable so the lock does not break Java serialization of the graph.
	 */
	private final Object lock = new Serializable() {
		private static final long serialVersionUID = 1L;
	};

	// Needed for deserialization
	private StateGraph() {
		// The ground and exit states are left null here and are expected to be filled from the
		// persisted form.
		super( persistenceVersion );
		groundState = null;
		exitState = null;
	}

	protected StateGraph( final GroundState groundState ) {
		super( persistenceVersion );
		if ( groundState == null ) {
			// An explicit check so a missing ground state fails at construction and not later
			// inside NormalState creation.
			throw new NullPointerException( "GroundState cannot be null!" );
		}
		this.groundState = groundState;
		// The exit state refers back to this graph, so it is created here and never replaced.
		exitState = new ExitState( this );
	}

	/**
	 * Creates a {@link NormalState} corresponding to the current state of the {@link Environment} of the specified
	 * {@link ExecutingTestContext}. This method additionally checks with the help of the {@link Environment} whether the
	 * AUT has exited. In this case, the exit state will be returned.
	 *
	 * @param context
	 *            the {@link ExecutingTestContext} representing the context from which the current state shall be
	 *            recognized
	 * @return a {@link NormalState} if the AUT is still running or an {@link ExitState} if the AUT has exited.
	 */
	public NormalState recognizeState( final ExecutingTestContext context ) {
		final Environment environment = context.getEnvironment();
		// The exit check comes first because waiting for stabilization or reading actions of an
		// exited AUT is pointless.
		if ( environment.hasSystemExited() ) {
			return exitState;
		} else {
			// Waiting first keeps a half-drawn UI from being taken for a new state.
			environment.waitForStabilization();
			return getOrCreateState( IgnoredComponents.getInstance().getFilteredTargetableRootElements( context ),
					filterActions( environment.getAllActions() ) );
		}
	}

	/**
	 * Returns the existing or creates a new {@link NormalState} for a given {@link RootElement}s.
	 */
	public NormalState getOrCreateState( final List<RootElement> rootElements,
			final List<Action> actions ) {
		synchronized ( lock ) {
			// The lookup, the inserts into both maps and the action list all happen under one
			// lock, so two threads cannot create two states for the same elements.
			NormalState normalState = normalStatesByDescriptor.get( rootElements );
			if ( normalState == null ) {
				normalState = new NormalState( groundState, rootElements );
				normalStatesByDescriptor.put( rootElements, normalState );
				normalStatesByMD5Hash.put( normalState.getHash(), normalState );

				// The actions are copied, so later changes to the caller's list do not affect this
				// state.
				stateNeverExploredActions.put( normalState.getHash(), new CopyOnWriteArrayList<>( actions ) );

				addStateTextConstants( normalState );

				final Set<Action> set = new HashSet<>( actions );
				// Only for the log line: counts how many of this state's actions have never been
				// executed anywhere in the graph.
				set.retainAll( getNeverExploredActions() );
				log.info( "Creating new state [id={}] with {} actions, {} of which are never explored.", normalState.getHash(),
						actions.size(), set.size() );
			} else {
				log.info( "Recognising state [id={}].", normalState.getHash() );
			}
			return normalState;
		}
	}

	private void addStateTextConstants( final NormalState state ) {
		for ( final RootElement root : state.getRootElements() ) {
			for ( final Element e : root.getContainedElements() ) {
				addElementTextConstants( e );
			}
		}
	}

	private void addElementTextConstants( final Element e ) {
		// An identifying "text" is taken even when empty; the plain attribute is only used as a
		// fallback when non-empty.
		final String identifyingText = (String) e.getIdentifyingAttributes().get( "text" );
		if ( identifyingText != null ) {
			ConstantPoolManager.getInstance().addDynamicConstant( identifyingText );
		} else {
			final Attributes attributes = e.getAttributes();
			if ( attributes != null ) {
				final String attributeText = (String) attributes.get( "text" );
				if ( attributeText != null && !attributeText.isEmpty() ) {
					ConstantPoolManager.getInstance().addDynamicConstant( attributeText );
				}
			}
		}
		// Recurses over every nested element, so deep UI trees add all their texts.
		for ( final Element element : e.getContainedElements() ) {
			addElementTextConstants( element );
		}
	}

	private List<Action> filterActions( final List<Action> actions ) {
		final List<Action> addActions = new ArrayList<>();
		for ( final Action a : actions ) {
			// Actions on popup components are always dropped, whatever the black or white lists
			// contain.
			if ( a.getActionIdentifyingAttributes().getIdentifyingAttributes().getPath().contains( "/popup_" ) ) {
				continue;
			}
			if ( blacklistedComponents != null && blacklistedComponents.contains( a.getActionIdentifyingAttributes() ) ) {
				continue;
			}
			if ( whitelistedComponents != null && !whitelistedComponents.contains( a.getActionIdentifyingAttributes() ) ) {
				continue;
			}
			addActions.add( a );
		}
		return addActions;
	}

	/**
	 * Returns the state of this graph type that is related to the given hash.
	 */
	public AbstractState getStateByHash( final String hashToSearchFor ) {
		return normalStatesByMD5Hash.get( hashToSearchFor );
	}

	/**
	 * Records an execution of an action in a given state.
	 */
	public void recordExecution( final NormalState state, final Action action ) {
		final ActionIdentifyingAttributes actionKey = action.getActionIdentifyingAttributes();
		// Both counters are updated under the lock so the global and per-state counts stay
		// consistent.
		synchronized ( lock ) {
			// The global count is keyed by action attributes, so the same action in two states
			// adds to one total; after executions in states A and B it reads 2.
			actionExecutionCounter.put( actionKey, getExecutionCount( action ) + 1 );
			Map<ActionIdentifyingAttributes, Integer> stateToAction = executionCounter.get( state.getHash() );
			if ( stateToAction == null ) {
				stateToAction = new TreeMap<>();
				executionCounter.put( state.getHash(), stateToAction );
			}
			Integer count = stateToAction.get( action.getActionIdentifyingAttributes() );
			if ( count == null ) {
				count = 0;
			}
			stateToAction.put( action.getActionIdentifyingAttributes(), ++count );
			// The lookup shares the lock with the insert of a new state; the copy-on-write list
			// keeps concurrent readers working.
			final List<Action> actions = stateNeverExploredActions.get( state.getHash() );
			if ( actions != null ) {
				actions.remove( action );
			}
		}
	}

	/**
	 * Get the total number of execution for the specified action within this state graph.
	 */
	public int getExecutionCount( final Action action ) {
		return getActionExecutionCount( action.getActionIdentifyingAttributes() );
	}

	/**
	 * Get the total number of execution for the specified {@code actionKey} within this state graph.
	 */
	public int getActionExecutionCount( final ActionIdentifyingAttributes actionKey ) {
		synchronized ( lock ) {
			Integer count = actionExecutionCounter.get( actionKey );
			if ( count == null ) {
				count = 0;
			}
			return count;
		}
	}

	/**
	 * Get the total number of execution of the given action in the given state.
	 */
	public int getExecutionCountOf( final NormalState state, final Action action ) {
		return getExecutionCountInState( state, action.getActionIdentifyingAttributes() );
	}

	/**
	 * Get the total number of execution of the given action in the given state.
	 */
	public int getExecutionCountInState( final NormalState state, final ActionIdentifyingAttributes actionKey ) {
		// Read under the lock; missing state or action both count as 0.
		synchronized ( lock ) {
			final Map<ActionIdentifyingAttributes, Integer> stateActions = executionCounter.get( state.getHash() );
			if ( stateActions == null ) {
				return 0;
			}
			final Integer actionCount = stateActions.get( actionKey );
			if ( actionCount == null ) {
				return 0;
			}
			return actionCount;
		}
	}

	/**
	 * Get the number of recorded transitions in this state graph.
	 *
	 */
	public int getTransitionCount() {
		// Counts source states that have any transition, not the individual source-action pairs.
		return transitions.size();
	}

	public void setBlacklistedComponents( final ElementCollection blacklistedComponents ) {
		this.blacklistedComponents = blacklistedComponents;
	}

	public ElementCollection getBlacklistedComponents() {
		return blacklistedComponents;
	}

	public ElementCollection getWhitelistedComponents() {
		return whitelistedComponents;
	}

	public void setWhitelistedComponents( final ElementCollection whitelistedComponents ) {
		this.whitelistedComponents = whitelistedComponents;
	}

	public List<AbstractState> getNormalStates() {
		final List<AbstractState> normalStates = new ArrayList<>( normalStatesByMD5Hash.values() );
		return Collections.unmodifiableList( normalStates );
	}

	public GroundState getGroundState() {
		return groundState;
	}

	//
	// TRANSITION MANAGEMENT
	//

	/**
	 * Adds a new transition to the graph. If the transition was recorded before but leads to a different state, both are
	 * merged in an {@link AmbigueState}.
	 */
	public void addTransition( final NormalState source, final Action action, final NormalState target ) {
		Map<Action, AbstractState> sourceTransitions = transitions.get( source.getHash() );
		if ( sourceTransitions == null ) {
			sourceTransitions = new TreeMap<>();
			transitions.put( source.getHash(), sourceTransitions );
		}
		// A first sighting stores the target directly; repeats with the same target hash change
		// nothing.
		if ( !sourceTransitions.containsKey( action ) ) {
			sourceTransitions.put( action, target );
		} else {
			if ( !sourceTransitions.get( action ).getHash().equals( target.getHash() ) ) {
				final AbstractState currentSuccessor = sourceTransitions.get( action );
				if ( currentSuccessor instanceof AmbigueState ) {
					( (AmbigueState) currentSuccessor ).addPossibleState( target );
				} else {
					log.info( "{} in state {} leads to several possible successor states.", action, source );
					// The second distinct target wraps both in an AmbigueState; further distinct
					// targets are added to it.
					sourceTransitions.put( action, new AmbigueState( groundState, Arrays.asList( currentSuccessor, target ) ) );
				}
			}
		}
		// Listeners are told about every call, including repeats that did not change the graph.
		for ( final StateGraphListener listener : listeners ) {
			listener.onTransition( this, source, action, target );
		}

	}

	/**
	 * Returns the target of a transition, if one was recorded for a source-action pair. Returns {@code null} otherwise.
	 */
	public AbstractState getSuccessor( final AbstractState source, final Action action ) {
		final Map<Action, AbstractState> sourceTransitions = transitions.get( source.getHash() );
		if ( sourceTransitions != null ) {
			final AbstractState nextState = sourceTransitions.get( action );
			if ( nextState != null ) {
				return nextState;
			}
		}
		return null;
	}

	public Map<Action, AbstractState> getTransitions( final NormalState source ) {
		final Map<Action, AbstractState> m = transitions.get( source.getHash() );
		if ( m == null ) {
			return Collections.emptyMap();
		} else {
			return Collections.unmodifiableMap( m );
		}
	}

	/**
	 * Records a transition for an action that was taken in a source state. The new successor state is recognized after
	 * execution of the action. If an action is applied several times on the source state leading to several possible
	 * destination states, this is recorded.
	 */
	public NormalState recordTransition( final NormalState source, final Action action, final ExecutingTestContext context ) {
		// Recognition must follow the execution of the action so the target reflects its effect;
		// the execution is recorded only after the transition is stored.
		final NormalState target = recognizeState( context );
		addTransition( source, action, target );
		recordExecution( source, action );
		return target;
	}

	//
	// ACTION MANAGEMENT / SPLITS CALCULATION
	//

	/**
	 * Get all {@link Action Actions} which have never been used for this graph.
	 *
	 * @see Action#equals(Object)
	 */
	public Set<Action> getNeverExploredActions() {
		final Set<Action> actions = new TreeSet<>();
		final List<List<Action>> list = new ArrayList<>( stateNeverExploredActions.values() );
		for ( final List<Action> listAction : list ) {
			for ( final Action action : listAction ) {
				// Actions already executed in any state are skipped, so an action listed for
				// several states appears here only until its first run.
				if ( getExecutionCount( action ) == 0 ) {
					actions.add( action );
				}
			}
		}
		return actions;
	}

	/**
	 * Returns a set with all {@link ActionIdentifyingAttributes} that were executed in the {@link StateGraph}.
	 */
	public Set<ActionIdentifyingAttributes> getExecutedActions() {
		// The live key set is returned, so it changes as executions are recorded.
		return actionExecutionCounter.keySet();
	}

	/**
	 * Returns a list of all {@link Action Actions} that can be applied in the current state but have not been executed
	 * in any predecessing state.
	 *
	 * @see Action#equals( Object )
	 */
	public List<Action> getUnexploredActions( final AbstractState state ) {
		List<Action> result;
		// An ambiguous state yields the union of its possible states' results; duplicates are
		// kept.
		if ( state instanceof AmbigueState ) {
			final AmbigueState ambigue = (AmbigueState) state;
			result = new ArrayList<>();
			for ( final AbstractState possibleState : ambigue.getPossibleStates().keySet() ) {
				result.addAll( getUnexploredActions( possibleState ) );
			}
			log.debug( "Found {} never explored actions for AmbigueState {}.", result.size(), state );
			return result;
		} else {
			final List<Action> stateActions = stateNeverExploredActions.get( state.getHash() );
			if ( stateActions == null ) {
				return new ArrayList<>();
			}

			final List<Action> neverExplored = new ArrayList<>();
			final List<Action> unexplored = new ArrayList<>();
			// Actions never run anywhere come first, then those run elsewhere but not in this
			// state.
			for ( final Action action : stateActions ) { // TODO stateActions.copy?
				if ( getExecutionCount( action ) == 0 ) {
					neverExplored.add( action );
				} else {
					if ( getExecutionCountOf( (NormalState) state, action ) == 0 ) {
						unexplored.add( action );
					}
				}
			}

			log.debug( "Found {} never explored actions and {} actions unexplored in state {}.", neverExplored.size(), unexplored.size(), state );

			result = neverExplored;
			result.addAll( unexplored );
			return result;
		}
	}

	//
	// EXPLORATION
	//

	/**
	 * Converts a state to an unknown state if that is not already the case.
	 */
	public UnknownState toUnknownState( final AbstractState state ) {
		if ( state instanceof UnknownState ) {
			return (UnknownState) state;
		} else {
			return new UnknownState( getGroundState(), state );
		}
	}

	/**
	 * Returns a list of possible actions for a given state of this abstract UI state graph. This includes already
	 * explored and unexplored actions.
	 */
	public List<Action> getPossibleActions( final NormalState ownerState ) {
		// Assumes the state came from getOrCreateState; an unknown hash gives a null list and the
		// copy throws.
		final List<Action> abstractActions = new ArrayList<>( stateNeverExploredActions.get( ownerState.getHash() ) );
		abstractActions.addAll( getTransitions( ownerState ).keySet() );
		return abstractActions;
	}

	public Action chooseRandomAction( final NormalState ownerState ) {
		// An action the state has no transition for yet and one already taken can both be chosen.
		final Action action = Randomness.choice( getPossibleActions( ownerState ) );

		if ( action != null ) {
			// The chosen action is randomized before it is returned, so callers do not get the
			// stored instance.
			return action.randomize();
		} else {
			return null;
		}
	}

	// The transient listeners are not restored by Java serialization, so the graph starts with none.
	private void readObject( final ObjectInputStream in ) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		listeners = new ArrayList<>();
	}

	public void addListener( final StateGraphListener listener ) {
		listeners.add( listener );
	}

	public interface StateGraphListener {
		void onTransition( final StateGraph sg, final NormalState source, final Action action, final NormalState target );
	}

}
