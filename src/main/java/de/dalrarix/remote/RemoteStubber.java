/*
 * Turns a Remote object into its RMI stub, exporting it the first time on an anonymous port that
 * listens only on the loopback address. The class initializer sets the RMI host name to loopback
 * unless it is already set, so stubs point there. Every export is kept in a list so it stays
 * reachable.
 */
package de.dalrarix.remote;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

/**
 * Exports objects for RMI on this machine's loopback and gives their stubs; an object is exported once and kept.
 */
public class RemoteStubber {

	static {
		// Only fills the property when it is unset, so a value given at launch wins.
		if ( System.getProperty( "java.rmi.server.hostname" ) == null ) {
			System.setProperty( "java.rmi.server.hostname", InetAddress.getLoopbackAddress().getHostAddress() );
		}
	}

	private static final RMIServerSocketFactory LOOPBACK = new LoopbackServerSocketFactory();

	/**
	 * RMI holds an exported object only weakly until the other side takes its reference.
	 */
	private static final List<Remote> exported = new ArrayList<>();

	@SuppressWarnings( "unchecked" )
	public static synchronized <T extends Remote> T stub( final T object ) {
		try {
			// toStub throws NoSuchObjectException for an object not yet exported, which sends it
			// to the export branch.
			return (T) RemoteObject.toStub( object );
		} catch ( final NoSuchObjectException notYetExported ) {
			try {
				exported.add( object );
				// Port 0 lets the system pick a free port; a null client factory keeps the default
				// client sockets.
				return (T) UnicastRemoteObject.exportObject( object, 0, null, LOOPBACK );
			} catch ( final RemoteException e ) {
				throw new RemoteWrappedException( e, false );
			}
		}
	}

	private static class LoopbackServerSocketFactory implements RMIServerSocketFactory, Serializable {

		private static final long serialVersionUID = 1L;

		@Override
		public ServerSocket createServerSocket( final int port ) throws IOException {
			return new ServerSocket( port, 0, InetAddress.getLoopbackAddress() );
		}

		/**
		 * Equal factories let RMI treat exports made with them as using the same server socket
		 * setup, so equality is by class alone.
		 */
		@Override
		public boolean equals( final Object other ) {
			return other instanceof LoopbackServerSocketFactory;
		}

		@Override
		public int hashCode() {
			return LoopbackServerSocketFactory.class.hashCode();
		}
	}
}
