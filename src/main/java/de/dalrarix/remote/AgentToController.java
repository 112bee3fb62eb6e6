/*
 * RMI interface an agent calls to report recorded actions, a process start with its controller
 * handle, and the process exit value.
 */
package de.dalrarix.remote;

import de.dalrarix.ui.actions.Action;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

interface AgentToController extends Serializable, Remote {

	void recorded( Action action ) throws RemoteException;

	void started( int pid, ControllerToAgent controller ) throws RemoteException;

	void stopped( int pid, int exitValue ) throws RemoteException;

}
