package de.dalrarix.gui.util.tasks;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingWorker;

/**
 * Runs submitted workers one after another on one background thread. Property "currentStatus" is the status of the
 * running worker, or null while none runs.
 */
public class SwingBackgroundTasks {

	private final PropertyChangeSupport changes = new PropertyChangeSupport( this );
	/**
	 * With one thread, workers run strictly in submission order. The thread is a daemon, so queued
	 * workers do not block JVM exit.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor( runnable -> {
		final Thread thread = new Thread( runnable, "swing-background-tasks" );
		thread.setDaemon( true );
		return thread;
	} );

	/**
	 * Queues the worker; its progress goes to the returned status. The worker's done() runs on the event dispatch
	 * thread as usual.
	 */
	public TaskStatus submit( final SwingWorker<?, ?> worker ) {
		final TaskStatus status = new TaskStatus();
		worker.addPropertyChangeListener( event -> {
			if ( "progress".equals( event.getPropertyName() ) ) {
				// SwingWorker fires its progress events on the event dispatch thread.
				status.setProgress( (Integer) event.getNewValue() );
			}
		} );
		executor.execute( () -> {
			// Fired on the background thread; listeners move to the event dispatch thread
			// themselves.
			changes.firePropertyChange( "currentStatus", null, status );
			// run() keeps the worker's exceptions inside the worker, so the closing null event
			// always follows.
			worker.run();
			changes.firePropertyChange( "currentStatus", status, null );
		} );
		return status;
	}

	public void addPropertyChangeListener( final PropertyChangeListener listener ) {
		changes.addPropertyChangeListener( listener );
	}
}
