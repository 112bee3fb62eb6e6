/*
 * Test context for recording, adding EventRecorder listener registration and an action-list
 * listener.
 */
package de.dalrarix.swing;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.ui.actions.ActionList;

public interface ReCaptureTestContext extends ExecutingTestContext {

	void registerComponentListeners( EventRecorder recorder );

	void setActionListener( ActionList recorder );
}
