/*
 * Starts and stops a SUT and routes its recorded actions to an ActionList.
 */
package de.dalrarix.launcher;

import de.dalrarix.ui.actions.ActionList;

public interface Launcher {

	void launch();

	void stop();

	void registerListeners( ActionList actionListener );

}
