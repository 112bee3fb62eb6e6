package de.dalrarix.swing;

import java.awt.Component;
import java.awt.event.MouseAdapter;

/**
 * A recording listener that the {@link EventRecorder} attaches to one component of the SUT.
 */
public abstract class AbstractListener extends MouseAdapter {

	/**
	 * Subclasses decide which listener list of the component they join.
	 */
	public abstract void addListenerTo( Component component );

	public abstract void removeListenerFrom( Component component );
}
