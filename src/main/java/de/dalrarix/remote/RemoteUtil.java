package de.dalrarix.remote;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Where the controller serves its stub: a port of this machine's loopback, from the setting
 * de.dalrarix.remote.port.
 */
public class RemoteUtil {

	public static final String PORT = "de.dalrarix.remote.port";

	public static int getPort() {
		// Read on every call; 47812 when the property is unset or not an integer.
		return Integer.getInteger( PORT, 47812 );
	}

	public static Socket openSocket() throws IOException {
		return new Socket( InetAddress.getLoopbackAddress(), getPort() );
	}

}
