package de.dalrarix.remote;

import de.dalrarix.ui.actions.Action;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * RMI interface; every method throws RemoteException, and implementations and arguments must be
 * remotely exportable or serializable.
 */
interface AgentToController extends Serializable, Remote {

	void sendAction( Action action ) throws RemoteException;

	void registerController( int portClient, ControllerToAgent controllerToAgent ) throws RemoteException;

	/**
	 * The portClient identifies which registered controller is selecting; index is passed through
	 * unchanged.
	 */
	void selectElement( int portClient, int index ) throws RemoteException;

}
