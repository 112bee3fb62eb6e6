/*
 * Agent-side end of the controller link: a lazily created singleton bound to the environment of
 * the current test context answers controller requests by delegating to that environment. Each
 * request handler submits any failure through BugSubmitter and rethrows it wrapped in
 * RemoteWrappedException instead of returning a value. doAction also waits for targetable windows
 * to appear before executing, and fitness data is read from the global execution tracer rather
 * than from the environment.
 */
package de.dalrarix.remote;

import de.dalrarix.ExecutingTestContextUtil;
import de.dalrarix.Properties;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionExecutionResult;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.descriptors.RootElement;
import de.dalrarix.util.BugSubmitter;
import de.dalrarix.util.ThreadUtil;

import java.rmi.RemoteException;
import java.util.List;
import java.util.concurrent.Callable;

import org.evosuite.testcase.execution.ExecutionTrace;
import org.evosuite.testcase.execution.ExecutionTracer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentReceiver implements ControllerToAgent {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger( AgentReceiver.class );
	private static AgentReceiver instance;

	private final Environment<?> environment;

	AgentReceiver( final Environment<?> environment ) {
		this.environment = environment;
	}

	/**
	 * The environment is captured once, on the first call; a test context set later does not reach
	 * an instance that already exists, because the field is final.
	 */
	public static synchronized AgentReceiver getInstance() {
		if ( instance == null ) {
			instance = new AgentReceiver( ExecutingTestContextUtil.get().getEnvironment() );
		}
		return instance;
	}

	@Override
	public ActionExecutionResult doAction( final Action action ) {
		logger.info( "Do action: {}", action );
		// With no GUI configured, the action fails at once as target-not-found, without any
		// waiting.
		if ( Properties.isRemoteWithoutGui() ) {
			return new ActionExecutionResult( new TargetNotFoundException( action, null, null, "Remote without GUI." ) );
		}
		try {
			// Polls for targetable root elements until some appear or the deadline passes; both
			// the total wait (default 30000 ms) and the poll interval (default 500 ms) come from
			// system properties, so with the defaults there are about 60 sleeps before giving up.
			final long waitingTime = Long.getLong( "de.dalrarix.targetNotFound.waitingTime", 30000L );
			final long end = System.currentTimeMillis() + waitingTime;
			while ( environment.getTargetableRootElements().isEmpty() && end > System.currentTimeMillis() ) {
				// The interval is read again on every pass, so changing the property takes effect
				// during a wait.
				final long sleepTime = Long.getLong( "de.dalrarix.targetNotFound.sleepTime", 500L );
				logger.warn( "No windows respectively GUI available yet. Waiting {} ms and trying again.", sleepTime );
				ThreadUtil.sleep( sleepTime );
			}
			// Checked again after the loop because the loop also ends on timeout; an empty list
			// then yields a target-not-found result instead of an exception.
			if ( environment.getTargetableRootElements().isEmpty() ) {
				return new ActionExecutionResult( new TargetNotFoundException( action, null, null, "No windows respectively GUI available." ) );
			}
			return environment.execute( action );
		} catch ( final Exception e ) {
			logger.error( "Exception thrown on SUT side.", e );
			BugSubmitter.getInstance().submit( "Exception thrown on SUT side during doAction.", e );
			throw new RemoteWrappedException( e, true );
		}
	}

	@Override
	public void waitForStabilization() {
		logger.debug( "Waiting for stabilization." );
		try {
			environment.waitForStabilization();
		} catch ( final Exception e ) {
			logger.error( "Exception thrown on SUT side.", e );
			BugSubmitter.getInstance().submit( "Exception thrown on SUT side during waitForStabilization.", e );
			throw new RemoteWrappedException( e, true );
		}
		logger.debug( "Done waiting for stabilization." );
	}

	@Override
	public List<RootElement> getRootElements() {
		logger.debug( "Fetching root elements." );
		try {
			return environment.getTargetableRootElements();
		} catch ( final Exception e ) {
			logger.error( "Exception thrown on SUT side.", e );
			BugSubmitter.getInstance().submit( "Exception thrown on SUT side during getRootElements.", e );
			throw new RemoteWrappedException( e, true );
		}
	}

	@Override
	public List<Action> getAllActions() {
		logger.debug( "Getting all actions." );
		try {
			return environment.getAllActions();
		} catch ( final Exception e ) {
			logger.error( "Exception thrown on SUT side.", e );
			BugSubmitter.getInstance().submit( "Exception thrown on SUT side during getAllActions.", e );
			throw new RemoteWrappedException( e, true );
		}
	}

	@Override
	public SelectionController selectComponents( final SelectionCallback callback ) {
		logger.debug( "Selecting components." );
		try {
			return RemoteStubber.stub( environment.startComponentSelection( callback ) );
		} catch ( final Exception e ) {
			logger.error( "Exception thrown on SUT side.", e );
			BugSubmitter.getInstance().submit( "Exception thrown on SUT side during selectComponents.", e );
			throw new RemoteWrappedException( e, true );
		}
	}

	/**
	 * Wraps the current ExecutionTracer trace in a FitnessExecutionTrace; getFitnessData delegates
	 * here.
	 */
	public FitnessExecutionTrace fetchFitnessData() throws RemoteException {
		logger.debug( "Retrieving fitness data." );
		try {
			final ExecutionTrace trace = ExecutionTracer.getExecutionTracer().getTrace();
			return new FitnessExecutionTrace( trace );
		} catch ( final Exception e ) {
			logger.error( "Exception thrown on SUT side.", e );
			BugSubmitter.getInstance().submit( "Exception thrown on SUT side during getFitnessData.", e );
			throw new RemoteWrappedException( e, true );
		}
	}

	@Override
	public <T> T getGenericData( final Callable<T> callable ) {
		logger.debug( "Retrieving generic data." );
		try {
			// The callable runs in this agent's JVM, so it can read agent-side state; a failure is
			// submitted and wrapped, but unlike the other handlers it is not logged first.
			return callable.call();
		} catch ( final Exception e ) {
			BugSubmitter.getInstance().submit( "Exception thrown on SUT side during getGenericData.", e );
			throw new RemoteWrappedException( e, true );
		}
	}

	public Environment<?> getEnvironment() {
		return environment;
	}

	@Override
	public FitnessData getFitnessData() throws RemoteException {
		return fetchFitnessData();
	}

	/**
	 * Carrier for one agent's execution trace; getPayload returns the same trace as getData, and
	 * the controller side gathers these per agent into a FitnessExecutionTraceList.
	 */
	public static class FitnessExecutionTrace implements FitnessData {

		private static final long serialVersionUID = 1L;

		final ExecutionTrace data;

		public FitnessExecutionTrace( final ExecutionTrace data ) {
			this.data = data;
		}

		public ExecutionTrace getData() {
			return data;
		}

		@Override
		public Object getPayload() {
			return getData();
		}
	}

}
