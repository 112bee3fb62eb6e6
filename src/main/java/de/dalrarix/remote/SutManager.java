package de.dalrarix.remote;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the agents of the running SUTs by process id and calls them all.
 */
public class SutManager {

	private static final Logger logger = LoggerFactory.getLogger( SutManager.class );

	public static final String WAITING_TIME = "de.dalrarix.remote.waitForSut";

	private static SutManager instance;

	/**
	 * Insertion order fixes the order of calls and results. A pid that registers again replaces
	 * its agent and keeps its place.
	 */
	private final Map<Integer, ControllerToAgent> agents = new LinkedHashMap<>();

	public interface Call {
		Object call( ControllerToAgent agent ) throws RemoteException;
	}

	public static synchronized SutManager getInstance() {
		if ( instance == null ) {
			instance = new SutManager();
		}
		return instance;
	}

	public synchronized void register( final ControllerToAgent agent, final int pid ) {
		agents.put( pid, agent );
		// Wakes waitForAgents, which may be blocked on an empty map.
		notifyAll();
	}

	/**
	 * @return whether the agent of an SUT in its own JVM is registered
	 */
	public synchronized boolean hasAgents() {
		return !agents.isEmpty();
	}

	public synchronized void unregister( final int pid, final int exitValue ) {
		logger.info( "SUT with PID {} unregistered (exit value {}).", pid, exitValue );
		agents.remove( pid );
		notifyAll();
	}

	/**
	 * Calls every agent, waiting for one if none runs yet; an agent that cannot be reached is dropped.
	 */
	@SuppressWarnings( "unchecked" )
	public <T> List<T> invokeAll( final Call call ) {
		final List<T> results = new ArrayList<>();
		// Iterates a copy taken under the lock. Calls run outside the lock, so agents can register
		// or be dropped meanwhile without disturbing the loop.
		for ( final Map.Entry<Integer, ControllerToAgent> agent : waitForAgents().entrySet() ) {
			try {
				results.add( (T) call.call( agent.getValue() ) );
			} catch ( final RemoteException e ) {
				logger.error( "Cannot reach SUT with PID {}, dropping it.", agent.getKey(), e );
				// Exit value -1 marks, in the log, a SUT that was dropped rather than one that
				// exited.
				unregister( agent.getKey(), -1 );
			}
		}
		return results;
	}

	private synchronized Map<Integer, ControllerToAgent> waitForAgents() {
		final long waitingTime = Long.getLong( WAITING_TIME, 30000L );
		final long end = System.currentTimeMillis() + waitingTime;
		try {
			while ( agents.isEmpty() && System.currentTimeMillis() < end ) {
				// wait releases the monitor so register can run. The minimum of 1 ms matters
				// because wait(0) would block with no timeout.
				wait( Math.max( 1, end - System.currentTimeMillis() ) );
			}
		} catch ( final InterruptedException e ) {
			// Restores the interrupt flag and stops waiting; with no agents this still throws
			// NoSutException.
			Thread.currentThread().interrupt();
		}
		if ( agents.isEmpty() ) {
			throw new NoSutException( waitingTime );
		}
		return new LinkedHashMap<>( agents );
	}

	/**
	 * Ends the processes of all SUTs and waits until they are gone.
	 */
	public void stopSut() {
		final List<Integer> pids;
		synchronized ( this ) {
			// Copied under the lock so the up-to-10 s waits below do not block register or
			// invokeAll.
			pids = new ArrayList<>( agents.keySet() );
		}
		for ( final int pid : pids ) {
			logger.info( "Stopping SUT with PID {}.", pid );
			ProcessHandle.of( pid ).ifPresent( process -> {
				process.destroy();
				try {
					// Gives the process 10 s to end normally before killing it. A pid with no live
					// process is only unregistered.
					process.onExit().get( 10, TimeUnit.SECONDS );
				} catch ( final Exception e ) {
					logger.warn( "SUT with PID {} did not end, killing it.", pid, e );
					process.destroyForcibly();
				}
			} );
			unregister( pid, -1 );
		}
	}
}
