package de.dalrarix.gui.util.tasks;

import javax.swing.JComponent;

public interface SwingTasksUI {

	/**
	 * A pane that shows the running task's message and progress, or the placeholder while none runs.
	 */
	JComponent createTasksPane( JComponent placeholder );
}
