/*
 * Starts and stops the system under test through the executing context, times each launch and
 * notifies registered listeners after a successful launch and after each stop. A failed launch
 * goes to the given error handler, or is rethrown without one; it then neither sets the running
 * flag nor notifies anyone. isRunning combines that flag with the agent registry when remote calls
 * are enabled.
 */
package de.dalrarix.sut;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.Properties;
import de.dalrarix.frontend.sut.LaunchErrorHandler;
import de.dalrarix.frontend.sut.RunningMode;
import de.dalrarix.frontend.sut.SutLaunchListener;
import de.dalrarix.frontend.sut.SutLauncher;
import de.dalrarix.remote.SutManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Launches and stops the SUT through the context's launcher.
 */
public class SutLauncherImpl implements SutLauncher {

	private static final Logger logger = LoggerFactory.getLogger( SutLauncherImpl.class );

	private final ExecutingTestContext context;
	// Listeners may remove themselves while being called.
	private final List<SutLaunchListener> listeners = new CopyOnWriteArrayList<>();
	private volatile boolean running;
	private long launchDuration;

	public SutLauncherImpl( final ExecutingTestContext context ) {
		this.context = context;
	}

	@Override
	public void addLaunchListener( final SutLaunchListener listener ) {
		listeners.add( listener );
	}

	@Override
	public void removeLaunchListener( final SutLaunchListener listener ) {
		listeners.remove( listener );
	}

	@Override
	public void launch( final RunningMode mode, final LaunchErrorHandler handler ) {
		logger.info( "Launching SUT for {}.", mode );
		// Wall-clock start; if the launch fails, launchDuration keeps the previous value, or 0.
		final long start = System.currentTimeMillis();
		try {
			context.launchSut();
		} catch ( final RuntimeException e ) {
			if ( handler == null ) {
				throw e;
			}
			handler.exceptionOnLaunch( e );
			// Returning here leaves running unchanged and tells no listener of the failed launch.
			return;
		}
		launchDuration = System.currentTimeMillis() - start;
		running = true;
		for ( final SutLaunchListener listener : listeners ) {
			listener.onSutLaunched();
		}
	}

	@Override
	public void stop() {
		context.stopSut();
		// Set only after stopSut returns; if it throws, the flag stays true and no listener hears
		// of the stop.
		running = false;
		for ( final SutLaunchListener listener : listeners ) {
			listener.onSutStopped();
		}
	}

	/**
	 * An SUT in its own JVM runs while its agent is registered, as one that ends on its own tells the controller.
	 */
	@Override
	public boolean isRunning() {
		return running && ( !Properties.remoteCallsEnabled() || SutManager.getInstance().hasAgents() );
	}

	@Override
	public long getLaunchDuration() {
		return launchDuration;
	}
}
