/*
 * Binds a loopback server socket on the configured remote port. On a daemon thread it answers each
 * connection, one after another, by writing the provider's bytes and closing it. Shutdown closes
 * the socket, which ends the loop.
 */
package de.dalrarix.remote;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands the bytes of a provider to every client that connects to the remote port on this machine's loopback.
 */
public class SimpleDataServer {

	private static final Logger logger = LoggerFactory.getLogger( SimpleDataServer.class );

	public interface ByteProvider {
		byte[] getBytes();
	}

	public static class PortAlreadyInUseException extends Exception {

		private static final long serialVersionUID = 1L;

		private final int port;

		public PortAlreadyInUseException( final int port, final Throwable cause ) {
			super( "Port " + port + " is already in use.", cause );
			this.port = port;
		}

		public int getPort() {
			return port;
		}
	}

	private final ServerSocket serverSocket;

	private SimpleDataServer( final ServerSocket serverSocket, final ByteProvider provider ) {
		this.serverSocket = serverSocket;
		final Thread thread = new Thread( () -> serve( provider ), "retest-SimpleDataServer" );
		// A daemon thread does not keep the JVM alive once other threads end.
		thread.setDaemon( true );
		thread.start();
	}

	public static SimpleDataServer create( final ByteProvider provider ) throws PortAlreadyInUseException {
		final int port = RemoteUtil.getPort();
		try {
			return new SimpleDataServer( new ServerSocket( port, 50, InetAddress.getLoopbackAddress() ), provider );
		} catch ( final IOException e ) {
			// Any IOException while binding is reported as the port being in use, whatever its
			// cause.
			throw new PortAlreadyInUseException( port, e );
		}
	}

	private void serve( final ByteProvider provider ) {
		while ( !serverSocket.isClosed() ) {
			try ( final Socket socket = serverSocket.accept(); final OutputStream out = socket.getOutputStream() ) {
				// getBytes is called anew for each client, so each gets the provider's data as it
				// is at accept time.
				out.write( provider.getBytes() );
			} catch ( final IOException e ) {
				// After shutdown, accept fails because the socket was closed; that is the expected
				// end and is not logged.
				if ( !serverSocket.isClosed() ) {
					logger.error( "Exception serving data.", e );
				}
			}
		}
	}

	public void shutdown() {
		try {
			serverSocket.close();
		} catch ( final IOException e ) {
			logger.error( "Exception closing server socket.", e );
		}
	}
}
