/*
 * Controller-side fan-out of each ControllerToAgent request: every method wraps the agent call in
 * a SutManager.Call, runs it on all registered agents through invokeAll, and merges the per-agent
 * results into one answer. Lists of root elements and actions are concatenated, action results and
 * generic data are reduced to a single pick, selection controllers are combined into one that
 * forwards to all of them, and fitness traces are gathered into a FitnessExecutionTraceList. The
 * SutManager is captured once when the singleton is built.
 */
package de.dalrarix.remote;

import de.dalrarix.remote.AgentReceiver.FitnessExecutionTrace;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionExecutionResult;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.RootElement;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ControllerTransmitter implements ControllerToAgent {

	private static final long serialVersionUID = 1L;
	static final Logger logger = LoggerFactory.getLogger( ControllerTransmitter.class );
	private static ControllerTransmitter instance;

	SutManager sutManager = SutManager.getInstance();

	public static synchronized ControllerTransmitter getInstance() {
		if ( instance == null ) {
			instance = new ControllerTransmitter();
		}
		return instance;
	}

	private ControllerTransmitter() {}

	@Override
	public ActionExecutionResult doAction( final Action action ) {
		logger.info( "Do action: {}", action );
		// @formatter:off
		final List<ActionExecutionResult> results = sutManager.invokeAll( new SutManager.Call() {
			// Each anonymous Call routes call through a typed helper; the result list of invokeAll
			// is assigned to a typed list, so each helper's return type must match that list's
			// element type.
			public ActionExecutionResult executeAction( final ControllerToAgent agent ) throws RemoteException {
				return agent.doAction( action );
			}
			@Override public Object call( final ControllerToAgent agent ) throws RemoteException { return executeAction( agent ); }
		} );
		// @formatter:on
		for ( final ActionExecutionResult result : results ) {
			if ( result.getError() == null && result.getTargetNotFound() == null ) {
				logger.debug( "Action done with non error result: {}", result );
				return result;
			}
		}
		if ( !results.isEmpty() ) {
			final ActionExecutionResult result = results.get( 0 );
			logger.debug( "Action done but target not found, trying best guess: {}", result );
			return result;
		}
		logger.debug( "Action done without results!" );
		return new ActionExecutionResult( new TargetNotFoundException( action, null, null, "No action results from remote JVMs!" ) );
	}

	@Override
	public List<RootElement> getRootElements() {
		logger.debug( "Fetching root elements." );
		// @formatter:off
		final List<List<RootElement>> all = sutManager.invokeAll( new SutManager.Call() {
			public List<RootElement> fetchRootElements( final ControllerToAgent agent ) throws RemoteException {
				return agent.getRootElements();
			}
			@Override public Object call( final ControllerToAgent agent ) throws RemoteException { return fetchRootElements( agent ); }
		} );
		// @formatter:on
		final List<RootElement> list = new ArrayList<>();
		for ( final List<RootElement> elements : all ) {
			list.addAll( elements );
		}
		logger.debug( "Done fetching root elements." );
		return list;
	}

	@Override
	public void waitForStabilization() {
		logger.debug( "Waiting for stabilization." );
		// @formatter:off
		final SutManager.Call stabilizationCall = new SutManager.Call() {
			public Void awaitStabilization( final ControllerToAgent agent ) throws RemoteException {
				agent.waitForStabilization(); return null;
			}
			@Override public Object call( final ControllerToAgent agent ) throws RemoteException { return awaitStabilization( agent );
		} };
		// @formatter:on
		sutManager.invokeAll( stabilizationCall );
		sutManager.invokeAll( stabilizationCall );
		sutManager.invokeAll( stabilizationCall );
		logger.debug( "Done waiting for stabilization." );
	}

	@Override
	public SelectionController selectComponents( final SelectionCallback callback ) {
		logger.debug( "Selecting components." );
		// @formatter:off
		final List<SelectionController> controllers = sutManager.invokeAll( new SutManager.Call() {
			public SelectionController selectComponentsOn( final ControllerToAgent agent ) throws RemoteException {
				// The callback is stubbed inside the call, once for each agent.
				return agent.selectComponents( RemoteStubber.stub( callback ) );
			}
			@Override public Object call( final ControllerToAgent agent ) throws RemoteException { return selectComponentsOn( agent ); }
		} );
		// @formatter:on
		logger.debug( "Done selecting components." );
		// The returned controller keeps the collected list and forwards each unselect or
		// selectionActive to every agent's controller in turn; a RemoteException from one ends the
		// loop and skips the rest.
		return new SelectionController() {
			private static final long serialVersionUID = 1L;
			@Override
			public void unselect( final Element selected ) throws RemoteException {
				logger.debug( "Call unselect for all remotes." );
				for ( final SelectionController controller : controllers ) {
					controller.unselect( selected );
				}
			}
			@Override
			public void selectionActive( final boolean active ) throws RemoteException {
				logger.debug( "Call selection active for all remotes." );
				for ( final SelectionController controller : controllers ) {
					controller.selectionActive( active );
				}
			}
		};
	}

	@Override
	public List<Action> getAllActions() {
		logger.debug( "Getting all actions." );
		// @formatter:off
		final List<List<Action>> all = sutManager.invokeAll( new SutManager.Call() {
			public List<Action> fetchAllActions( final ControllerToAgent agent ) throws RemoteException { return agent.getAllActions(); }
			@Override public Object call( final ControllerToAgent agent ) throws RemoteException { return fetchAllActions( agent ); }
		} );
		// @formatter:on
		final List<Action> list = new ArrayList<>();
		for ( final List<Action> actions : all ) {
			list.addAll( actions );
		}
		logger.debug( "Done getting all actions." );
		return list;
	}

	public FitnessExecutionTraceList fetchFitnessData() {
		logger.debug( "Retrieving fitness data from remotes." );
		// @formatter:off
		final List<FitnessExecutionTrace> all = sutManager.invokeAll( new SutManager.Call() {
			public FitnessExecutionTrace fetchFitnessTrace( final ControllerToAgent agent ) throws RemoteException {
				// The cast holds because the agent side answers with a FitnessExecutionTrace;
				// wrapping the list makes the whole result FitnessData as well.
				return (FitnessExecutionTrace) agent.getFitnessData();
			}
			@Override public Object call( final ControllerToAgent agent ) throws RemoteException { return fetchFitnessTrace( agent ); }
		} );
		// @formatter:on
		logger.debug( "Retrieved fitness data from {} remote(s).", all.size() );
		return new FitnessExecutionTraceList( all );
	}

	@Override
	public <T> T getGenericData( final Callable<T> callable ) {
		logger.debug( "Retrieving generic data from remotes." );
		// @formatter:off
		final List<T> all = sutManager.invokeAll( new SutManager.Call() {
			@Override public Object call( final ControllerToAgent agent ) throws RemoteException { return agent.getGenericData( callable ); }
		} );
		// @formatter:on
		final int number = all.size();
		// No agents give null; several agents give the first non-null result; otherwise the first
		// entry is returned, which is null when every result is null. Example: results [null, x]
		// give x, and [null, null] give null.
		if ( number == 0 ) {
			logger.debug( "Retrieved no generic data, returning null." );
			return null;
		}
		if ( number > 1 ) {
			logger.debug( "Retrieved generic data from {} remotes, searching for first non-null result.", number );
			for ( final T result : all ) {
				if ( result != null ) {
					return result;
				}
			}
		}
		return all.get( 0 );
	}

	@Override
	public FitnessData getFitnessData() throws RemoteException {
		return fetchFitnessData();
	}

	/**
	 * An ArrayList of per-agent traces that is itself FitnessData, so getFitnessData can return it
	 * directly and getPayload yields the list.
	 */
	public static class FitnessExecutionTraceList extends ArrayList<FitnessExecutionTrace> implements FitnessData {

		private static final long serialVersionUID = 1L;

		public FitnessExecutionTraceList( final List<FitnessExecutionTrace> list ) {
			super( list );
		}

		public ArrayList<FitnessExecutionTrace> getTraces() {
			return this;
		}

		@Override
		public Object getPayload() {
			return getTraces();
		}
	}

}
