/*
 * Builds the listener an EventRecorder attaches to components.
 */
package de.dalrarix.swing;

public interface ListenerFactory {

	AbstractListener createListener( EventRecorder recorder, SwingEnvironment environment );

}
