/*
 * Runs one piece of work inside a freshly launched SUT, then stops the SUT, and blocks the caller
 * the whole time. run() sleeps for the configured startup delay and then calls execute().
 * execute() registers a launch listener, launches the SUT and waits on two futures: runnerFinished
 * is set when the worker thread started by onSutLaunched ends, and sutStopped is set when the
 * launcher reports the stop. A throwable caught in the worker is rethrown on the calling thread
 * only after the SUT has stopped.
 */
package de.dalrarix.launcher;

import com.google.common.util.concurrent.SettableFuture;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.frontend.sut.RunningMode;
import de.dalrarix.frontend.sut.SutLaunchListener;
import de.dalrarix.frontend.sut.SutLauncher;
import de.dalrarix.util.ReflectionUtilities;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InSutThreadRunner {

	static final Logger logger = LoggerFactory.getLogger( InSutThreadRunner.class );

	private static final String waitForStartupSecProperty = "de.dalrarix.sut.waitForStartupSec";

	private final RunningMode mode;
	final ExecutingTestContext context;
	final SutLauncher launcher;
	final InSutRunnable runnable;

	public static void run( final RunningMode mode, final ExecutingTestContext context, final SutLauncher launcher,
			final InSutRunnable runnable ) {
		final InSutThreadRunner runner = new InSutThreadRunner( mode, context, launcher, runnable );
		waitForStartup();
		runner.execute();
	}

	/**
	 * Let SUT startup completely by waiting the configured number of seconds.
	 */
	private static void waitForStartup() {
		// The delay is given in seconds and defaults to 0, so a value of 3 sleeps for 3000 ms. An
		// interrupt is only logged and ends the wait early.
		final long waitSecs = Long.getLong( waitForStartupSecProperty, 0 );
		if ( waitSecs > 0 ) {
			try {
				Thread.sleep( waitSecs * 1000 );
			} catch ( final InterruptedException e ) {
				logger.warn( "Interrupted while waiting for SUT startup.", e );
			}
		}
	}

	final SettableFuture<Boolean> runnerFinished = SettableFuture.create();

	final SettableFuture<Boolean> sutStopped = SettableFuture.create();

	/**
	 * Holds the worker's failure, unless it is ThreadDeath, so that execute() can rethrow it after
	 * both waits.
	 */
	Throwable runnerThrowable;

	Thread runnerThread;

	private InSutThreadRunner( final RunningMode mode, final ExecutingTestContext context, final SutLauncher launcher,
			final InSutRunnable runnable ) {
		this.mode = mode;
		this.context = context;
		this.launcher = launcher;
		this.runnable = runnable;
	}

	private void execute() {
		// The caller stays blocked until both the work and the SUT have finished, so calls from
		// the event dispatch thread are refused.
		if ( SwingUtilities.isEventDispatchThread() ) {
			throw new RuntimeException( "Not allowed to call from EventDispatchThread" );
		}

		launcher.addLaunchListener( new SutLaunchListener() {

			@Override
			public void onSutStopped() {
				// Removing the listener here keeps it from firing again on later launches through
				// the same launcher.
				launcher.removeLaunchListener( this );
				sutStopped.set( true );
			}

			@Override
			public void onSutLaunched() {
				startRunnerThread();
			}

			private void startRunnerThread() {
				runnerThread = new Thread( new Runnable() {

					@Override
					public void run() {
						// Reload to pick up the top level windows of the SUT
						context.getEnvironment().reloadWindows();
						try {
							runnable.runInSut();
						} catch ( final Throwable e ) {
							logger.warn( "Exception running runner in SUT thread, closing SUT: ", e );
							// A ThreadDeath is only logged, while any other throwable is kept and
							// later rethrown to the caller of run().
							if ( ReflectionUtilities.isThreadDeath( e ) ) {
								logger.debug( "Ignore ThreadDeath while closing SuT." );
							} else {
								runnerThrowable = e;
							}
						} finally {
							// Set in finally so that waitForRunner is released whether the work
							// succeeded or failed.
							runnerFinished.set( true );
						}
					}

				}, "runInSutThread" );
				runnerThread.start();

			}
		} );

		waitForRunner();
		waitForSutStop();

		// A RuntimeException is rethrown unchanged, while checked exceptions and errors are
		// wrapped in a RuntimeException.
		if ( runnerThrowable != null ) {
			if ( runnerThrowable instanceof RuntimeException ) {
				throw (RuntimeException) runnerThrowable;
			} else {
				throw new RuntimeException( runnerThrowable );
			}
		}
	}

	private void waitForRunner() {
		// Launches with a null second argument, then waits in 15-minute slices. After each timeout
		// it stops waiting only if the worker thread is null or no longer alive, and an interrupt
		// simply starts the wait again.
		launcher.launch( mode, null );
		while ( true ) {
			try {
				runnerFinished.get( 15, TimeUnit.MINUTES );
				break;
			} catch ( final TimeoutException e ) {
				logger.info( "Waiting 15 minutes for runnerWasRun, check if thread is still alive!" );
				assert runnerThread != null;
				if ( runnerThread == null ) {
					logger.error( "How can thread be null?" );
					break;
				} else if ( !runnerThread.isAlive() ) {
					logger.warn( "Unnoticed thread death while waiting for runnerWasRun!" );
					break;
				}
			} catch ( final InterruptedException e ) {
				logger.warn( "Interrupted while waiting for runnerWasRun, start waiting again!", e );
			} catch ( final ExecutionException e ) {
				throw new RuntimeException( e );
			}
		}
	}

	private void waitForSutStop() {
		// Asks the launcher to stop, then waits for onSutStopped in 5-minute slices with the same
		// dead-thread exit. After that it polls isRunning every 100 ms until the launcher reports
		// that it has stopped.
		launcher.stop();
		while ( true ) {
			try {
				sutStopped.get( 5, TimeUnit.MINUTES );
				while ( launcher.isRunning() ) {
					try {
						Thread.sleep( 100 );
					} catch ( final InterruptedException e ) {}
				}
				break;
			} catch ( final TimeoutException e ) {
				logger.info( "Waiting 5 minutes for sutIsStopped, check if thread is still alive!" );
				assert runnerThread != null;
				if ( runnerThread == null ) {
					logger.error( "How can thread be null?" );
					break;
				} else if ( !runnerThread.isAlive() ) {
					logger.warn( "Unnoticed thread death while waiting for sutIsStopped!" );
					break;
				}
			} catch ( final InterruptedException e ) {
				logger.warn( "Interrupted while waiting for sutIsStopped, start waiting again!", e );
			} catch ( final ExecutionException e ) {
				throw new RuntimeException( e );
			}
		}
	}

}
