/*
 * Launches the sample program inside this JVM through SutLauncherImpl, with Context as a minimal
 * executing context whose launcher comes from LauncherFactory. The class setup points the launcher
 * property at SampleLauncher, and the class teardown clears it again. Tests find the program's
 * window by its "Test App" title among the environment's Swing windows. They check launch and stop
 * events, licence refusals for three launcher choices, how a failed launch is reported, and how
 * InSutThreadRunner wraps a task.
 */
package de.dalrarix.launcher;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.Properties;
import de.dalrarix.configuration.ConfigurationException;
import de.dalrarix.frontend.sut.RunningMode;
import de.dalrarix.frontend.sut.SutLaunchListener;
import de.dalrarix.frontend.sut.SutLauncher;
import de.dalrarix.license.LicenseManager;
import de.dalrarix.persistence.Persistable;
import de.dalrarix.persistence.Persistence;
import de.dalrarix.sut.SutLauncherImpl;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.ui.IgnoredTypes;
import de.dalrarix.ui.descriptors.GroundState;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Launches sample.TestApp in this JVM the way the program does: the context's launcher behind SutLauncherImpl and
 * InSutThreadRunner.
 */
public class InJvmLaunchTest {

	private static final String MAIN_CLASS = "de.dalrarix.sut.mainClass";
	public static final String LAUNCHER = "de.dalrarix.launcher";

	/**
	 * Named by the launcher setting, it launches the sample program behind the licence check, as a licence naming it
	 * would.
	 */
	public static class SampleLauncher extends SimpleMainLauncher {
		public SampleLauncher( final ExecutingTestContext context ) {
			super( context, "sample.TestApp" );
		}
	}

	/**
	 * The launcher part of the contexts, which get theirs from LauncherFactory.
	 */
	public static class Context implements ExecutingTestContext {
		/**
		 * Created before the launcher, which receives this context while it is still being
		 * constructed.
		 */
		final SwingEnvironment environment = new SwingEnvironment( this );
		/**
		 * The factory runs in every Context constructor, so new Context() itself can throw a
		 * licence refusal.
		 */
		final Launcher launcher = LauncherFactory.create( this );

		@Override
		public SwingEnvironment getEnvironment() {
			return environment;
		}

		@Override
		public ClassLoader getClassLoader() {
			return getClass().getClassLoader();
		}

		@Override
		public void launchSut() {
			launcher.launch();
		}

		@Override
		public void stopSut() {
			launcher.stop();
		}

		@Override
		public <T extends Persistable> Persistence<T> getPersistence() {
			// This and the next three methods are left unimplemented and throw if called.
			throw new UnsupportedOperationException();
		}

		@Override
		public GroundState createGroundState() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Set<Class<?>> getXmlDataClasses() {
			throw new UnsupportedOperationException();
		}

		@Override
		public IgnoredTypes getIgnoredTypes() {
			throw new UnsupportedOperationException();
		}
	}

	@BeforeClass
	public static void noLicense() {
		// Refuses as the default does, but without ending the JVM.
		LicenseManager.initialize( reason -> {} );
		// Names the launcher each Context gets from LauncherFactory.
		System.setProperty( LAUNCHER, SampleLauncher.class.getName() );
	}

	@AfterClass
	public static void clearLauncher() {
		System.clearProperty( LAUNCHER );
	}

	static Window sutWindow( final Context context ) {
		// Returns the first Frame titled "Test App", or null when the program shows none.
		for ( final Window window : context.getEnvironment().getSwingWindows() ) {
			if ( window instanceof Frame && "Test App".equals( ((Frame) window).getTitle() ) ) {
				return window;
			}
		}
		return null;
	}

	@Test
	public void launch_shows_the_sut_window_and_tells_listeners_and_stop_disposes_it() {
		final Context context = new Context();
		final SutLauncher launcher = new SutLauncherImpl( context );
		final List<String> events = new ArrayList<>();
		launcher.addLaunchListener( new SutLaunchListener() {

			@Override
			public void onSutLaunched() {
				// Records whether the program's window already exists when the launch is reported.
				events.add( "launched, window " + (sutWindow( context ) != null) );
			}

			@Override
			public void onSutStopped() {
				events.add( "stopped" );
			}
		} );

		// With no error handler, a failure would go to the caller, as the failure test shows.
		launcher.launch( RunningMode.REPLAY, null );
		// Taken before stop so that its disposal can be checked afterwards.
		final Window window = sutWindow( context );
		assertTrue( launcher.isRunning() );
		launcher.stop();

		// Exactly one launch and then one stop event, and the window existed at launch time.
		assertEquals( "[launched, window true, stopped]", events.toString() );
		assertFalse( window.isDisplayable() );
		assertFalse( launcher.isRunning() );
	}

	@Test
	public void without_a_licence_a_launch_in_this_jvm_is_refused_whatever_names_the_main_class() {
		final Context context = new Context();
		final List<String> refusals = new ArrayList<>();
		// Replaced so that this test's refusals are recorded; the finally block puts back a
		// handler that ignores them.
		LicenseManager.initialize( refusals::add );
		// Set so that a main class is named on each path and the refusal still comes.
		System.setProperty( MAIN_CLASS, "sample.TestApp" );
		try {
			// Three paths: a DemoLauncher built directly, a Context with the remote-client flag
			// set, and a Context with the launcher property cleared; each must throw
			// SecurityException, and fail's AssertionError is not caught here.
			for ( final Runnable launch : Arrays.<Runnable> asList( () -> new DemoLauncher( context ), () -> {
				System.setProperty( Properties.REMOTE_CLIENT, "true" );
				new Context();
			}, () -> {
				System.clearProperty( Properties.REMOTE_CLIENT );
				System.clearProperty( LAUNCHER );
				new Context();
			} ) ) {
				try {
					launch.run();
					fail( "launched without a valid licence" );
				} catch ( final SecurityException e ) {}
			}
		} finally {
			System.clearProperty( Properties.REMOTE_CLIENT );
			System.clearProperty( MAIN_CLASS );
			System.setProperty( LAUNCHER, SampleLauncher.class.getName() );
			LicenseManager.initialize( reason -> {} );
		}
		// One refusal per path, each for the missing licence file.
		assertThat( refusals ).hasSize( 3 ).allMatch( reason -> reason.startsWith( "No license file found" ) );
	}

	@Test
	public void failed_launch_goes_to_the_error_handler_or_else_to_the_caller_and_tells_no_listener() {
		final Context context = new Context() {
			// A launcher for a main class that does not exist; launchSut uses it instead of the
			// factory launcher.
			final Launcher missing = new SimpleMainLauncher( this, "sample.Missing" );

			@Override
			public void launchSut() {
				missing.launch();
			}
		};
		final SutLauncher launcher = new SutLauncherImpl( context );
		final List<String> events = new ArrayList<>();
		launcher.addLaunchListener( new SutLaunchListener() {

			@Override
			public void onSutLaunched() {
				events.add( "launched" );
			}

			@Override
			public void onSutStopped() {}
		} );
		final AtomicReference<Exception> handled = new AtomicReference<>();
		// With a handler, the launch failure is passed to it instead of being thrown.
		launcher.launch( RunningMode.REPLAY, handled::set );
		assertTrue( handled.get() instanceof ConfigurationException );
		try {
			// Without a handler, the same failure reaches the caller.
			launcher.launch( RunningMode.REPLAY, null );
			fail( "no exception" );
		} catch ( final ConfigurationException e ) {}
		// A failed launch notifies no listener, leaves nothing running and shows no window.
		assertTrue( events.isEmpty() );
		assertFalse( launcher.isRunning() );
		assertEquals( null, sutWindow( context ) );
	}

	@Test
	public void in_sut_runner_runs_in_the_launched_sut_then_stops_it_and_rethrows_afterwards() throws Exception {
		final Context context = new Context();
		final SutLauncher launcher = new SutLauncherImpl( context );
		final AtomicReference<Window> seen = new AtomicReference<>();
		// After the task, the window it saw is disposed and the launcher is stopped.
		InSutThreadRunner.run( RunningMode.REPLAY, context, launcher, () -> seen.set( sutWindow( context ) ) );
		assertFalse( seen.get().isDisplayable() );
		assertFalse( launcher.isRunning() );

		final IllegalStateException thrown = new IllegalStateException( "in SUT" );
		try {
			// The task's exception comes back as the same instance, but only after the program was
			// stopped and its window disposed.
			InSutThreadRunner.run( RunningMode.REPLAY, context, launcher, () -> {
				seen.set( sutWindow( context ) );
				throw thrown;
			} );
			fail( "not rethrown" );
		} catch ( final IllegalStateException e ) {
			assertSame( thrown, e );
			assertFalse( seen.get().isDisplayable() );
		}

		final AtomicReference<Exception> onEdt = new AtomicReference<>();
		// Called from the event dispatch thread, the runner refuses with a RuntimeException and
		// the launcher stays stopped.
		SwingUtilities.invokeAndWait( () -> {
			try {
				InSutThreadRunner.run( RunningMode.REPLAY, context, launcher, () -> {} );
			} catch ( final RuntimeException e ) {
				onEdt.set( e );
			}
		} );
		assertEquals( "Not allowed to call from EventDispatchThread", onEdt.get().getMessage() );
		assertFalse( launcher.isRunning() );
	}
}
