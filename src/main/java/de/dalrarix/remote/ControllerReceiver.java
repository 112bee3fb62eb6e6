/*
 * Controller-side receiver of agent events: start creates the singleton, whose constructor
 * launches a SimpleDataServer that serves the bytes of a RemoteStubber stub of this receiver, the
 * same type AgentTransmitter reads from its socket. Agents then call recorded, started and
 * stopped, which feed SutManager's registry of running systems under test and an optional action
 * list.
 */
package de.dalrarix.remote;

import de.dalrarix.remote.SimpleDataServer.ByteProvider;
import de.dalrarix.remote.SimpleDataServer.PortAlreadyInUseException;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionList;

import java.rmi.RemoteException;

import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ControllerReceiver implements AgentToController {

	private static final long serialVersionUID = 1L;
	static final Logger logger = LoggerFactory.getLogger( ControllerReceiver.class );
	private static ControllerReceiver instance;

	private final SimpleDataServer server;

	private ActionList actionListener;

	/**
	 * Repeated calls keep the existing server; getInstance throws until this has run once.
	 */
	public static synchronized void start() throws PortAlreadyInUseException {
		if ( instance == null ) {
			instance = new ControllerReceiver();
		}
	}

	public static synchronized ControllerReceiver getInstance() {
		if ( instance == null ) {
			throw new RuntimeException( "Server was not initialized!" );
		}
		return instance;
	}

	private ControllerReceiver() throws PortAlreadyInUseException {
		logger.info( "Starting AgentToController service." );
		server = SimpleDataServer.create( new ByteProvider() {

			@Override
			public byte[] getBytes() {
				logger.debug( "Serializing service stub." );
				// The stub is serialized anew on each request, always for this same receiver
				// instance.
				return SerializationUtils.serialize( RemoteStubber.stub( ControllerReceiver.this ) );
			}
		} );
	}

	@Override
	protected void finalize() {
		// Shutting the server down here ties its lifetime to garbage collection of the receiver.
		server.shutdown();
	}

	public ActionList getActionListener() {
		return actionListener;
	}

	public void setActionListener( final ActionList actionListener ) {
		this.actionListener = actionListener;
	}

	@Override
	public void recorded( final Action action ) {
		logger.info( "Recorded new action: {}", action );
		// Without a listener, a recorded action is only logged and then dropped.
		if ( actionListener != null ) {
			actionListener.addAction( action, null );
		}
	}

	@Override
	public void started( final int pid, final ControllerToAgent controller ) {
		logger.info( "New SUT {} with PID {}.", controller, pid );
		SutManager.getInstance().register( controller, pid );
	}

	@Override
	public void stopped( final int pid, final int exitValue ) throws RemoteException {
		logger.info( "SUT with PID {} exited with {}.", pid, exitValue );
		SutManager.getInstance().unregister( pid, exitValue );
	}

}
