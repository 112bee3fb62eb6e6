package de.dalrarix.remote;

import de.dalrarix.ui.descriptors.Element;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote handle for switching selection mode and highlighting an element on the other side.
 */
public interface SelectionController extends Serializable, Remote {

	void setSelectionEnabled( boolean enabled ) throws RemoteException;

	void highlightElement( Element element ) throws RemoteException;

}
