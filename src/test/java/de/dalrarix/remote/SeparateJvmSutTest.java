/*
 * Launches sample.TestApp in a second JVM with the agent jar from SampleLicense and drives it from
 * this JVM through ControllerTransmitter. launch writes the settings with ownJvm, starts the SUT
 * with SeparateJvmJarLauncher and blocks until the SUT answers; stop ends it and restores the
 * settings. The tests run in name order because they share one SUT: a to d read, act, record and
 * select in it, e stops it, and f starts a fresh one that exits on its own.
 */
package de.dalrarix.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.dalrarix.ExecutingTestContextUtil;
import de.dalrarix.Properties;
import de.dalrarix.configuration.Configuration;
import de.dalrarix.frontend.sut.RunningMode;
import de.dalrarix.frontend.sut.SutLauncher;
import de.dalrarix.launcher.SeparateJvmJarLauncher;
import de.dalrarix.license.SampleLicense;
import de.dalrarix.sut.SutLauncherImpl;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionExecutionResult;
import de.dalrarix.ui.actions.ActionList;
import de.dalrarix.ui.actions.ClickAction;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.util.ClassLoaderUtilities;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * sample.TestApp started by SeparateJvmJarLauncher in its own JVM with the agent, seen and driven through the remote
 * link.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class SeparateJvmSutTest {

	/**
	 * The settings ownJvm and the tests may set; clearSettings removes each one so later test
	 * classes in this JVM don't inherit them.
	 */
	private static final String[] SETTINGS = { Configuration.CONFIG_FILE_PROPERTY, Properties.REMOTE_CALLS_ENABLED,
			ClassLoaderUtilities.APPLICATION_CLASS_PATH, "de.dalrarix.sut.mainClass" };
	/**
	 * Static so the listener registered once in launch fills it for every test; copy-on-write so a
	 * test can read it while actions are added.
	 */
	private static final List<Action> recorded = new CopyOnWriteArrayList<>();
	private static final ControllerTransmitter sut = ControllerTransmitter.getInstance();
	/**
	 * The agent setting this JVM started with, read once at class load, so clearSettings can put
	 * it back after ownJvm has replaced it.
	 */
	private static final String AGENT = System.getProperty( Properties.SUT_JAVA_AGENT );
	private static SeparateJvmJarLauncher launcher;

	@ClassRule
	public static TemporaryFolder workspace = new TemporaryFolder();

	@BeforeClass
	public static void launch() throws Exception {
		ownJvm( workspace.getRoot() );
		launcher = new SeparateJvmJarLauncher();
		launcher.registerListeners( new ActionList() {
			@Override
			public void addAction( final Action action, final EventObject event ) {
				recorded.add( action );
			}

			@Override
			public Action getLastAction() {
				return null;
			}
		} );
		launcher.launch();
		// The first call waits up to two minutes while the other JVM starts and registers; cleared
		// in finally so later calls use the default wait.
		System.setProperty( SutManager.WAITING_TIME, "120000" );
		try {
			sut.getRootElements();
		} finally {
			System.clearProperty( SutManager.WAITING_TIME );
		}
	}

	/**
	 * The settings of sample.TestApp in its own JVM, behind the licence check there, and the controller's link.
	 */
	public static void ownJvm( final File workspace ) throws Exception {
		// Cleared first so no setting from an earlier test gets into this configuration.
		clearSettings();
		final File config = new File( workspace, "retest.properties" );
		// Forward slashes because a properties file reads a backslash as an escape, which would
		// spoil a Windows path.
		FileUtils.writeStringToFile( config, "de.dalrarix.sut.mainClass=sample.TestApp\nde.dalrarix.remote.enabled=true\n"
				+ "de.dalrarix.sut.applicationClassPath=" + new File( "test-classes" ).getAbsolutePath().replace( "\\", "/" ),
				StandardCharsets.UTF_8 );
		System.setProperty( Configuration.CONFIG_FILE_PROPERTY, config.getAbsolutePath() );
		// Loaded only after the property points at the new file.
		Configuration.ensureLoaded();
		// The SUT starts with the jar whose Premain-Class is SampleLicense, which installs the
		// licence before the program's own agent runs.
		System.setProperty( Properties.SUT_JAVA_AGENT, SampleLicense.agentJar( workspace ).getPath() );
		freePort();
		ControllerReceiver.start();
	}

	/**
	 * The controller of this JVM serves on one port for good, a free one; another test may have started it already.
	 */
	public static void freePort() throws Exception {
		// Only picks a port when none is set, so a controller already serving keeps its port.
		if ( System.getProperty( RemoteUtil.PORT ) == null ) {
			// Port 0 lets the system choose a free port; the socket closes at the end of the try
			// so the controller can bind to that port.
			try ( ServerSocket free = new ServerSocket( 0 ) ) {
				System.setProperty( RemoteUtil.PORT, String.valueOf( free.getLocalPort() ) );
			}
		}
	}

	@AfterClass
	public static void stop() {
		launcher.stop();
		clearSettings();
	}

	public static void clearSettings() {
		for ( final String key : SETTINGS ) {
			System.clearProperty( key );
		}
		// Restores the agent setting after the loop removed the one ownJvm wrote.
		System.setProperty( Properties.SUT_JAVA_AGENT, AGENT );
	}

	@Test
	public void a_windows_read_remotely_are_what_the_sut_shows() throws Exception {
		final Element window = frame();
		// The button named ok shows "OK" and the label named status shows "Ready" before any
		// click.
		assertEquals( "OK", find( window, named( "ok" ) ).getIdentifyingAttributes().get( "text" ) );
		assertNotNull( find( window, named( "status" ).and( texted( "Ready" ) ) ) );
	}

	@Test
	public void b_action_sent_runs_in_the_sut() throws Exception {
		// A null target-not-found and a null error mean the click was found and ran; the message
		// shows the whole result on failure.
		final ActionExecutionResult result = sut.doAction( new ClickAction( find( frame(), named( "ok" ) ) ) );
		assertNull( String.valueOf( result ), result.getTargetNotFound() );
		assertNull( String.valueOf( result ), result.getError() );
		// Waits until the SUT settles, so the status label has its new text before it is read.
		sut.waitForStabilization();
		assertNotNull( find( frame(), named( "status" ).and( texted( "Clicked" ) ) ) );
	}

	@Test
	public void c_click_in_the_sut_while_recording_arrives_in_action_list() throws Exception {
		// Cleared so only what this click records counts; earlier tests' actions don't.
		recorded.clear();
		click( "ok" );
		// Polls up to 200 times 100 ms, 20 seconds, until the first action arrives.
		for ( int i = 0; i < 200 && recorded.isEmpty(); i++ ) {
			Thread.sleep( 100 );
		}
		assertTrue( recorded.toString(), recorded.stream().anyMatch( action -> action.toString().contains( "OK" ) ) );
	}

	@Test
	public void d_component_chosen_through_selection_link_comes_back_also_in_a_second_selection() throws Exception {
		// Two rounds with a fresh callback each, so the second proves selection works again after
		// the first was turned off.
		for ( int selections = 0; selections < 2; selections++ ) {
			final List<Element> selected = new CopyOnWriteArrayList<>();
			final SelectionController selection = sut.selectComponents( new SelectionCallback() {
				private static final long serialVersionUID = 1L;

				@Override
				public int getGlassPaneColor() {
					return 0x3200FF00;
				}

				@Override
				public void select( final Element element ) {
					selected.add( element );
				}

				@Override
				public void unselect( final Element element ) {
					selected.remove( element );
				}
			} );
			selection.selectionActive( true );
			sut.waitForStabilization();
			click( "ok" );
			// Polls up to 20 seconds until the callback receives an element.
			for ( int i = 0; i < 200 && selected.isEmpty(); i++ ) {
				Thread.sleep( 100 );
			}
			selection.selectionActive( false );
			// The element the click chose must have the ok button's path.
			assertEquals( find( frame(), named( "ok" ) ).getIdentifyingAttributes().getPath(),
					selected.get( 0 ).getIdentifyingAttributes().getPath() );
		}
	}

	@Test
	public void e_stop_ends_the_sut_and_the_controller_sees_it() throws Exception {
		launcher.stop();
		assertNoSut();
	}

	@Test
	public void f_a_sut_that_ends_on_its_own_is_seen_by_the_controller() throws Exception {
		// A second launcher, independent of the shared one stopped in e.
		final SutLauncher exiting = new SutLauncherImpl( ExecutingTestContextUtil.createTestContext() );
		// Set only around the launch so the argument doesn't reach later launches.
		System.setProperty( "de.dalrarix.sut.mainArgs", "3" );
		try {
			exiting.launch( RunningMode.REPLAY, null );
		} finally {
			System.clearProperty( "de.dalrarix.sut.mainArgs" );
		}
		// its user closes it
		click( "ok" );
		// Polls up to 100 times 100 ms, 10 seconds, for the SUT's JVM to end.
		for ( int i = 0; i < 100 && exiting.isRunning(); i++ ) {
			Thread.sleep( 100 );
		}
		assertFalse( exiting.isRunning() );
		assertNoSut();
	}

	private static void assertNoSut() {
		// A short wait so NoSutException comes after 100 ms instead of the default.
		System.setProperty( SutManager.WAITING_TIME, "100" );
		try {
			sut.getRootElements();
			// Only NoSutException is caught, so this AssertionError fails the test when the SUT
			// still answers.
			throw new AssertionError( "SUT still registered." );
		} catch ( final NoSutException expected ) {} finally {
			System.clearProperty( SutManager.WAITING_TIME );
		}
	}

	public static Element frame() throws Exception {
		// Up to 100 rounds 200 ms apart, 20 seconds, for a root element whose text is "Test App";
		// it then waits for stability so callers read a settled tree.
		for ( int i = 0; i < 100; i++ ) {
			for ( final Element root : sut.getRootElements() ) {
				if ( "Test App".equals( root.getIdentifyingAttributes().get( "text" ) ) ) {
					sut.waitForStabilization();
					return root;
				}
			}
			Thread.sleep( 200 );
		}
		throw new AssertionError( "The SUT shows no window." );
	}

	/** Under Xvfb with no window manager the SUT's frame sits at the origin of the screen. */
	private static void click( final String name ) throws Exception {
		// The press lands on the outline's centre: an outline at 5,5 sized 20 by 10 gives 15,10.
		final Rectangle outline = (Rectangle) find( frame(), named( name ) ).getIdentifyingAttributes().get( "outline" );
		final Robot robot = new Robot();
		robot.mouseMove( (int) outline.getCenterX(), (int) outline.getCenterY() );
		robot.mousePress( InputEvent.BUTTON1_DOWN_MASK );
		robot.mouseRelease( InputEvent.BUTTON1_DOWN_MASK );
		// Waits until the queued mouse events are handled before the caller goes on.
		robot.waitForIdle();
	}

	/**
	 * Depth first: the element itself is tested before its children, and earlier children before
	 * later ones, so the first match in that order is returned; null when nothing in the tree
	 * matches.
	 */
	public static Element find( final Element element, final Predicate<IdentifyingAttributes> predicate ) {
		if ( predicate.test( element.getIdentifyingAttributes() ) ) {
			return element;
		}
		for ( final Element child : element.getContainedElements() ) {
			final Element found = find( child, predicate );
			if ( found != null ) {
				return found;
			}
		}
		return null;
	}

	public static Predicate<IdentifyingAttributes> named( final String name ) {
		// The name is the receiver of equals, so an element without a name attribute simply
		// doesn't match.
		return attributes -> name.equals( attributes.get( "name" ) );
	}

	private static Predicate<IdentifyingAttributes> texted( final String text ) {
		return attributes -> text.equals( attributes.get( "text" ) );
	}
}
