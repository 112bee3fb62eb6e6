package de.dalrarix.remote;

import de.dalrarix.ui.descriptors.Element;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote handle for switching selection mode and unmarking an element on the other side.
 */
public interface SelectionController extends Serializable, Remote {

	void selectionActive( boolean active ) throws RemoteException;

	void unselect( Element element ) throws RemoteException;

}
