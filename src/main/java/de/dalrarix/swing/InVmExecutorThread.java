/*
 * Runs a single Environment.Task on its own thread inside a ThreadGroup the caller supplies, and
 * gives the task a fresh AppContext before it starts. An exception from the task is logged and is
 * not passed on.
 */
package de.dalrarix.swing;

import de.dalrarix.ui.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.awt.AppContext;
import sun.awt.SunToolkit;

/**
 * Executes a {@link de.dalrarix.ui.Environment.Task} with own AppContext.
 */
public class InVmExecutorThread extends Thread {

	private static final Logger logger = LoggerFactory.getLogger( InVmExecutorThread.class );

	private final Environment.Task task;
	private AppContext appContext;

	public InVmExecutorThread( ThreadGroup threadGroup, String name, Environment.Task task ) {
		super( threadGroup, name );
		this.task = task;
	}

	@Override
	public void run() {
		try {
			// This runs in run() and not in the constructor, so the context is created on this
			// thread. The log line then reports the ThreadGroup the context is bound to.
			appContext = SunToolkit.createNewAppContext();
			logger.info( "Created AppContext for ThreadGroup '{}'.", appContext.getThreadGroup().getName() );
			task.execute();
		} catch ( final Exception e ) {
			// The thread then ends normally.
			logger.error( "Exception executing task:", e );
		}
	}

}
