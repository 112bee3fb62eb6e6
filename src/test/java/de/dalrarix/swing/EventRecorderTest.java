/*
 * Drives the sample program with java.awt.Robot and checks what EventRecorder records. The tests
 * cover the kinds and order of actions; whether a saved and reloaded recording replays to the same
 * end state; recording after a restart; file chooser approve and cancel; and whether any Timer
 * thread is left behind. Recorded actions go into a synchronized list through an ActionList
 * registered with the launcher. start waits for the program's new frame; click and type send real
 * input and settle after each event; and state reads the visible values of named components on the
 * event thread. stop disposes frame after each test, so each test assigns it through start.
 */
package de.dalrarix.swing;

import static java.util.Arrays.asList;
import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.dalrarix.launcher.DemoLauncher;
import de.dalrarix.persistence.Persistable;
import de.dalrarix.persistence.Persistence;
import de.dalrarix.persistence.PersistenceFactory;
import de.dalrarix.swing.filechooser.FileChooserAction;
import de.dalrarix.swing.menu.MenuItemClickAction;
import de.dalrarix.swing.tab.TabClickAction;
import de.dalrarix.swing.textcomponent.EnterTextAction;
import de.dalrarix.swing.tree.TreeClickAction;
import de.dalrarix.ui.IgnoredTypes;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionList;
import de.dalrarix.ui.actions.ActionSequence;
import de.dalrarix.ui.actions.ClickAction;
import de.dalrarix.ui.actions.SelectAction;
import de.dalrarix.ui.descriptors.GroundState;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EventRecorderTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private final Context context = new Context();
	/**
	 * The list is synchronized because add can run on the event thread while the test thread
	 * copies or asserts on it.
	 */
	private final List<Action> recorded = Collections.synchronizedList( new ArrayList<>() );
	private final ActionList recorder = new ActionList() {
		@Override
		public void addAction( final Action action, final EventObject event ) {
			recorded.add( action );
		}

		@Override
		public Action getLastAction() {
			// An empty list makes get(-1) throw IndexOutOfBoundsException.
			return recorded.get( recorded.size() - 1 );
		}
	};
	private JFrame frame;

	/**
	 * Recorders that other tests left registered would also record this test's input.
	 */
	@Before
	@After
	public void unregisterRecorders() {
		// Goes through every AWT event listener of the default toolkit and unregisters each
		// EventRecorder. Tests also call this mid-run so that replayed input is not recorded.
		for ( final AWTEventListener listener : Toolkit.getDefaultToolkit().getAWTEventListeners() ) {
			if ( listener instanceof EventRecorder ) {
				((EventRecorder) listener).unregister();
			}
		}
	}

	@After
	public void stop() {
		frame.dispose();
	}

	@Test
	public void user_input_is_recorded_in_order_saved_loaded_and_replayed_to_the_same_end_state() throws Exception {
		final DemoLauncher launcher = new DemoLauncher( context, "sample.TestApp" );
		launcher.registerListeners( recorder );
		frame = start( launcher );
		final Robot robot = new Robot();
		// Eight input groups give eight actions: ok is a click, the field with h and i is one text
		// entry, the list cell and the combo each give a select, edit and clear are menu clicks,
		// and then come the tab and the tree row.
		click( robot, component( "ok" ), null );
		click( robot, component( "input" ), null );
		type( robot, KeyEvent.VK_H, KeyEvent.VK_I );
		final JList<?> items = (JList<?>) component( "items" );
		click( robot, items, items.getCellBounds( 1, 1 ) );
		click( robot, component( "choice" ), null );
		type( robot, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER );
		click( robot, component( "edit" ), null );
		click( robot, component( "clear" ), null );
		final JTabbedPane tabs = (JTabbedPane) component( "tabs" );
		click( robot, tabs, tabs.getBoundsAt( 1 ) );
		final JTree tree = (JTree) component( "tree" );
		click( robot, tree, tree.getRowBounds( 2 ) );
		// Copied before state() runs, so the saved sequence is a fixed snapshot of what was
		// recorded.
		final List<Action> actions = new ArrayList<>( recorded );
		final String endState = state();

		// Cleared comes from the clear menu item, hi is the typed text, Beta is list row 1, Two is
		// the combo after Down and Enter, and 1 and sports are the clicked tab and tree row.
		assertEquals( "Cleared|hi|Beta|Two|1|sports", endState );
		assertEquals( asList( ClickAction.class, EnterTextAction.class, SelectAction.class, SelectAction.class,
				MenuItemClickAction.class, MenuItemClickAction.class, TabClickAction.class, TreeClickAction.class ),
				actions.stream().map( Object::getClass ).collect( Collectors.toList() ) );

		final File file = temp.newFile( "recorded.xml" );
		// Saved and loaded through the context's persistence, so the replay runs the deserialized
		// actions rather than the recorded objects.
		context.getPersistence().save( file.toURI(), new ActionSequence( "recorded", new GroundState(), actions ) );
		final ActionSequence loaded = (ActionSequence) context.getPersistence().load( file.toURI() );
		// Recorders are removed and the frame disposed before a fresh start, so the replay runs on
		// a new program window without being recorded.
		unregisterRecorders();
		stop();
		frame = start( new DemoLauncher( context, "sample.TestApp" ) );
		// Each action is executed, then the environment is waited on until it reports a stable
		// state before the next action runs.
		for ( final Action action : loaded.getActions() ) {
			context.getEnvironment().execute( action );
			context.getEnvironment().waitForStableState();
		}
		assertEquals( endState, state() );
	}

	@Test
	public void after_the_program_is_started_again_all_input_is_recorded() throws Exception {
		final DemoLauncher launcher = new DemoLauncher( context, "sample.TestApp" );
		launcher.registerListeners( recorder );
		frame = start( launcher );
		final Robot robot = new Robot();
		type( robot, KeyEvent.VK_TAB );
		stop();
		frame = start( launcher );
		// the keyboard moves the focus from the button to the field
		type( robot, KeyEvent.VK_TAB, KeyEvent.VK_H, KeyEvent.VK_I, KeyEvent.VK_TAB );
		// The Tab before the restart records nothing. The text typed after the restart appears as
		// the only action, showing that the recorder works on the new frame.
		assertThat( recorded ).hasOnlyElementsOfType( EnterTextAction.class ).hasSize( 1 );
	}

	@Test
	public void a_file_chooser_dialog_left_with_approve_or_cancel_is_recorded_and_replayed() throws Exception {
		final DemoLauncher launcher = new DemoLauncher( context, "sample.TestApp" );
		launcher.registerListeners( recorder );
		frame = start( launcher );
		// The test creates the chooser and opens it over the program's frame.
		final JFileChooser chooser = new JFileChooser( temp.getRoot() );
		final File chosen = temp.newFile( "chosen.txt" );
		open( chooser );
		// Selecting and approving run on the event thread and close the dialog, which records one
		// action.
		SwingUtilities.invokeAndWait( () -> {
			chooser.setSelectedFile( chosen );
			chooser.approveSelection();
		} );
		assertThat( recorded ).hasSize( 1 );
		// a cancel is recorded without the file that is selected
		open( chooser );
		SwingUtilities.invokeAndWait( chooser::cancelSelection );
		assertThat( recorded ).hasSize( 2 );
		assertNull( ((FileChooserAction) recorded.get( 1 )).getSelectedFilePath() );
		unregisterRecorders();
		// With recording stopped and the selection cleared, the approve action must supply the
		// file itself when replayed.
		SwingUtilities.invokeAndWait( () -> chooser.setSelectedFile( null ) );
		final BlockingQueue<Integer> option = open( chooser );
		final Action action = recorded.get( 0 );
		// The recorded target must resolve to the chooser that is open now, with the same
		// identifying attributes.
		assertEquals( action.getTargetElement().getIdentifyingAttributes(), context.getEnvironment()
				.findTargetComponent( action ).right.getElement().getIdentifyingAttributes() );
		context.getEnvironment().execute( action );
		// The value returned by showOpenDialog, queued by open, must be APPROVE_OPTION within 10
		// seconds.
		assertEquals( (Integer) JFileChooser.APPROVE_OPTION, option.poll( 10, TimeUnit.SECONDS ) );
		assertEquals( chosen, chooser.getSelectedFile() );
	}

	@Test
	public void an_action_recorded_after_its_delay_leaves_no_thread_behind() throws Exception {
		final DemoLauncher launcher = new DemoLauncher( context, "sample.TestApp" );
		launcher.registerListeners( recorder );
		frame = start( launcher );
		// Threads alive before the clicks. Any thread named Timer- that appears after them must
		// end within about 5 seconds.
		final Set<Thread> before = Thread.getAllStackTraces().keySet();
		final Robot robot = new Robot();
		final JTabbedPane tabs = (JTabbedPane) component( "tabs" );
		click( robot, tabs, tabs.getBoundsAt( 1 ) );
		final JTree tree = (JTree) component( "tree" );
		click( robot, tree, tree.getRowBounds( 2 ) );
		assertThat( recorded ).hasAtLeastOneElementOfType( TreeClickAction.class );
		// Polls every 100 ms until no new Timer- thread remains or 5000 ms have passed, then
		// asserts on the final thread set.
		final long end = System.currentTimeMillis() + 5000;
		while ( Thread.getAllStackTraces().keySet().stream()
				.anyMatch( thread -> !before.contains( thread ) && thread.getName().startsWith( "Timer-" ) )
				&& System.currentTimeMillis() < end ) {
			Thread.sleep( 100 );
		}
		assertThat( Thread.getAllStackTraces().keySet() )
				.allMatch( thread -> before.contains( thread ) || !thread.getName().startsWith( "Timer-" ) );
	}

	/**
	 * Records the windows already open, launches, then polls up to 100 times at 100 ms, about 10
	 * seconds, for a new showing JFrame. Once found, it waits another 500 ms before returning it.
	 */
	private JFrame start( final DemoLauncher launcher ) throws Exception {
		final List<Window> before = asList( Window.getWindows() );
		launcher.launch();
		for ( int i = 0; i < 100; i++ ) {
			for ( final Window window : Window.getWindows() ) {
				if ( !before.contains( window ) && window instanceof JFrame && window.isShowing() ) {
					Thread.sleep( 500 );
					return (JFrame) window;
				}
			}
			Thread.sleep( 100 );
		}
		throw new AssertionError( "SUT did not start" );
	}

	/**
	 * Opens the chooser as the program does, in a modal dialog over its window.
	 */
	private BlockingQueue<Integer> open( final JFileChooser chooser ) throws Exception {
		// showOpenDialog blocks until the dialog closes, so it runs later on the event thread and
		// hands its result back through the queue. The loop waits up to about 10 seconds for the
		// dialog to show.
		final BlockingQueue<Integer> option = new LinkedBlockingQueue<>();
		SwingUtilities.invokeLater( () -> option.add( chooser.showOpenDialog( frame ) ) );
		for ( int i = 0; i < 100 && !chooser.isShowing(); i++ ) {
			Thread.sleep( 100 );
		}
		new Robot().waitForIdle();
		return option;
	}

	private static void click( final Robot robot, final Component component, final Rectangle area )
			throws Exception {
		// With no area, the component's centre is clicked: a 200x20 component is clicked 100 and
		// 10 pixels from its screen origin. Otherwise the area, such as a list cell's bounds, is
		// taken relative to the component.
		final Rectangle target = area != null ? area : new Rectangle( component.getSize() );
		final Point point = component.getLocationOnScreen();
		robot.mouseMove( point.x + (int) target.getCenterX(), point.y + (int) target.getCenterY() );
		robot.mousePress( InputEvent.BUTTON1_DOWN_MASK );
		robot.mouseRelease( InputEvent.BUTTON1_DOWN_MASK );
		settle( robot );
	}

	private static void type( final Robot robot, final int... keys ) throws Exception {
		for ( final int key : keys ) {
			robot.keyPress( key );
			robot.keyRelease( key );
			settle( robot );
		}
	}

	private static void settle( final Robot robot ) throws Exception {
		// Waits for the event queue to drain, then sleeps 700 ms to leave room for work that runs
		// after a delay.
		robot.waitForIdle();
		Thread.sleep( 700 );
	}

	/**
	 * Reads, on the event thread, the status text, field text, selected list value, selected combo
	 * item, selected tab index and the tree's last selected node, joined with '|'.
	 */
	private String state() throws Exception {
		final StringBuilder state = new StringBuilder();
		SwingUtilities.invokeAndWait( () -> state.append( ((JLabel) component( "status" )).getText() ).append( '|' )
				.append( ((JTextField) component( "input" )).getText() ).append( '|' )
				.append( ((JList<?>) component( "items" )).getSelectedValue() ).append( '|' )
				.append( ((JComboBox<?>) component( "choice" )).getSelectedItem() ).append( '|' )
				.append( ((JTabbedPane) component( "tabs" )).getSelectedIndex() ).append( '|' )
				.append( ((JTree) component( "tree" )).getLastSelectedPathComponent() ) );
		return state.toString();
	}

	private Component component( final String name ) {
		final JMenu edit = (JMenu) find( frame.getJMenuBar(), "edit" );
		// edit is looked up in the menu bar and clear is taken as the edit menu's item 0. Any
		// other name is searched depth-first from the frame.
		return "edit".equals( name ) ? edit : "clear".equals( name ) ? edit.getItem( 0 ) : find( frame, name );
	}

	/**
	 * Depth-first search by component name that checks each child before its descendants and
	 * returns null when nothing matches.
	 */
	private static Component find( final Container container, final String name ) {
		for ( final Component child : container.getComponents() ) {
			if ( name.equals( child.getName() ) ) {
				return child;
			}
			final Component found = child instanceof Container ? find( (Container) child, name ) : null;
			if ( found != null ) {
				return found;
			}
		}
		return null;
	}

	/**
	 * A test context on a SwingEnvironment that uses the standard Swing component listeners. Its
	 * SUT launch, stop and action-listener hooks do nothing.
	 */
	private static class Context implements ReCaptureTestContext {

		private final SwingEnvironment environment = new SwingEnvironment( this );
		private final Persistence<Persistable> persistence =
				new PersistenceFactory( getXmlDataClasses() ).getPersistence();

		@Override
		public SwingEnvironment getEnvironment() {
			return environment;
		}

		@Override
		@SuppressWarnings( "unchecked" )
		public <T extends Persistable> Persistence<T> getPersistence() {
			return (Persistence<T>) persistence;
		}

		@Override
		public GroundState createGroundState() {
			return new GroundState();
		}

		@Override
		public Set<Class<?>> getXmlDataClasses() {
			return SwingXmlClassesProvider.getXmlDataClasses();
		}

		@Override
		public IgnoredTypes getIgnoredTypes() {
			return new IgnoredSwingTypes();
		}

		@Override
		public ClassLoader getClassLoader() {
			return getClass().getClassLoader();
		}

		@Override
		public void registerComponentListeners( final EventRecorder recorder ) {
			SwingComponentListenerRegistrator.registerSwingStandardComponentListeners( recorder, environment );
		}

		@Override
		public void launchSut() {}

		@Override
		public void stopSut() {}

		@Override
		public void setActionListener( final ActionList recorder ) {}
	}
}
