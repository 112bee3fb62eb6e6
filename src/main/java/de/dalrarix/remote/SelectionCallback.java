/*
 * RMI callback that supplies a glass pane color as an int and is told which elements get selected
 * or unselected.
 */
package de.dalrarix.remote;

import de.dalrarix.ui.descriptors.Element;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SelectionCallback extends Serializable, Remote {

	int getGlassPaneColor() throws RemoteException;

	void select( Element element ) throws RemoteException;

	void unselect( Element element ) throws RemoteException;

}
