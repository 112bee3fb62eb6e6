/*
 * Builds a pane that shows the caller's placeholder while no background task runs and switches to
 * a message and progress bar while one does. It follows the tasks' currentStatus changes and moves
 * its status listener from the finished task's status to the new one. Every text and value update
 * is pushed onto the event dispatch thread through SystemEDT.
 */
package de.dalrarix.gui.util.tasks;

import de.dalrarix.gui.helper.SystemEDT;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class SwingBackgroundTasksUI implements SwingTasksUI {

	private static final String IDLE = "idle";
	private static final String RUNNING = "running";

	private final SwingBackgroundTasks tasks;

	public SwingBackgroundTasksUI( final SwingBackgroundTasks tasks ) {
		this.tasks = tasks;
	}

	@Override
	public JComponent createTasksPane( final JComponent placeholder ) {
		final JLabel message = new JLabel();
		final JProgressBar progress = new JProgressBar( 0, 100 );
		final JPanel running = new JPanel( new BorderLayout( 0, 4 ) );
		running.add( message, BorderLayout.NORTH );
		running.add( progress, BorderLayout.CENTER );

		final CardLayout cards = new CardLayout();
		final JPanel pane = new JPanel( cards );
		pane.add( placeholder, IDLE );
		pane.add( running, RUNNING );

		// Takes the event's source as the TaskStatus that changed, so one listener serves
		// whichever task is current.
		final PropertyChangeListener statusListener = event -> SystemEDT.runInEdt( () -> {
			final TaskStatus status = (TaskStatus) event.getSource();
			message.setText( status.getMessage() );
			progress.setValue( status.getProgress() );
		} );
		tasks.addPropertyChangeListener( event -> {
			// The old status is detached first, so late updates from a finished task cannot
			// overwrite the display.
			if ( event.getOldValue() != null ) {
				( (TaskStatus) event.getOldValue() ).removePropertyChangeListener( statusListener );
			}
			final TaskStatus status = (TaskStatus) event.getNewValue();
			if ( status != null ) {
				status.addPropertyChangeListener( statusListener );
			}
			// The new status is shown at once, since its message or progress may have been set
			// before the listener was attached.
			SystemEDT.runInEdt( () -> {
				if ( status != null ) {
					message.setText( status.getMessage() );
					progress.setValue( status.getProgress() );
				}
				// A null new status means no task runs, so the placeholder card comes back.
				cards.show( pane, status != null ? RUNNING : IDLE );
			} );
		} );
		return pane;
	}
}
