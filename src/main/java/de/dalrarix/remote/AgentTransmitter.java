/*
 * Agent-side sender of events to the controller: the singleton connects in its constructor by
 * reading an AgentToController object from a socket opened through RemoteUtil, then forwards
 * recorded, started and stopped calls to it. Each forwarded call that fails with RemoteException
 * reconnects and retries exactly once; a second failure is submitted through BugSubmitter and
 * rethrown as RemoteWrappedException.
 */
package de.dalrarix.remote;

import de.dalrarix.ui.actions.Action;
import de.dalrarix.util.BugSubmitter;
import de.dalrarix.util.JvmUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.Socket;
import java.rmi.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentTransmitter implements AgentToController {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger( AgentTransmitter.class );
	private static AgentTransmitter instance;

	private AgentToController remote;

	/**
	 * Creating the instance connects immediately, so the first call can already throw
	 * RemoteWrappedException when the controller cannot be reached.
	 */
	public static synchronized AgentTransmitter getInstance() {
		if ( instance == null ) {
			instance = new AgentTransmitter();
		}
		return instance;
	}

	private AgentTransmitter() {
		connect();
	}

	@Override
	public void recorded( final Action action ) {
		try {
			remote.recorded( action );
		} catch ( final RemoteException e ) {
			logger.error( "RemoteException on call, try reconnect.", e );
			connect();
			try {
				remote.recorded( action );
			} catch ( final RemoteException e1 ) {
				BugSubmitter.getInstance().submit( "Exception thrown on SUT side during recorded.", e1 );
				throw new RemoteWrappedException( e1, true );
			}
		}

	}

	@Override
	public void started( final int pid, final ControllerToAgent controller ) {
		try {
			// The agent's controller-facing object is passed through RemoteStubber before sending,
			// on the first try and again on the retry.
			remote.started( pid, RemoteStubber.stub( controller ) );
		} catch ( final RemoteException e ) {
			logger.error( "RemoteException on call, try reconnect.", e );
			connect();
			try {
				remote.started( pid, RemoteStubber.stub( controller ) );
			} catch ( final RemoteException e1 ) {
				BugSubmitter.getInstance().submit( "Exception thrown on SUT side during started.", e1 );
				throw new RemoteWrappedException( e1, true );
			}
		}
	}

	@Override
	public void stopped( final int pid, final int exitValue ) throws RemoteException {
		try {
			logger.info( "Stopped with exit code {}.", exitValue );
			remote.stopped( pid, exitValue );
		} catch ( final RemoteException e ) {
			logger.error( "RemoteException on call, try reconnect.", e );
			connect();
			try {
				remote.stopped( pid, exitValue );
			} catch ( final RemoteException e1 ) {
				BugSubmitter.getInstance().submit( "Exception thrown on SUT side during stopped.", e1 );
				throw new RemoteWrappedException( e1, true );
			}
		}
	}

	private void connect() {
		// The socket is closed once one object has been read; only the deserialized object is
		// kept. A missing class points to a mismatched javaagent, an I/O failure to an unreachable
		// controller; both are submitted and rethrown wrapped.
		try ( final Socket socket = RemoteUtil.openSocket() ) {
			final ObjectInputStream in = new ObjectInputStream( socket.getInputStream() );
			remote = (AgentToController) in.readObject();
			logger.info( "Connected to retest controller!" );
		} catch ( final ClassNotFoundException e ) {
			logger.error( "There is a problem connecting to the controller, please use the correct javaagent!", e );
			BugSubmitter.getInstance().submit( "Exception thrown on SUT side during loadServerRemote.", e );
			throw new RemoteWrappedException( e, true );
		} catch ( final IOException e ) {
			logger.error( "There is a problem connecting to the controller!", e );
			BugSubmitter.getInstance().submit( "Exception thrown on SUT side during loadServerRemote.", e );
			throw new RemoteWrappedException( e, true );
		}
	}

	/**
	 * Shortcut for the current JVM that supplies its own pid from JvmUtil.
	 */
	public static void stopped( final int exitValue ) throws RemoteException {
		getInstance().stopped( JvmUtil.getPid(), exitValue );
	}

}
