/*
 * Declares the remote calls through which the controller drives a running SUT and reads its state;
 * each crosses RMI and may throw RemoteException.
 */
package de.dalrarix.remote;

import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionExecutionResult;
import de.dalrarix.ui.descriptors.RootElement;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * RMI interface through which the controller works on a running SUT.
 */
public interface ControllerToAgent extends Serializable, Remote {

	ActionExecutionResult doAction( Action action ) throws RemoteException;

	void waitForStabilization() throws RemoteException;

	List<RootElement> getRootElements() throws RemoteException;

	List<Action> getAllActions() throws RemoteException;

	/**
	 * The callback travels as a parameter of an RMI call, so it must itself be exported or
	 * serializable.
	 */
	SelectionController selectComponents( SelectionCallback callback ) throws RemoteException;

	FitnessData getFitnessData() throws RemoteException;

	<T> T getGenericData( Callable<T> callable ) throws RemoteException;

}
