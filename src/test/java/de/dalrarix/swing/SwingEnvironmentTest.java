/*
 * Tests a SwingEnvironment against a sample Swing program that is launched once in this JVM and
 * shared by all tests. startSut launches the program through a proxied context and polls the
 * windows until a new JFrame appears. Each test then rebuilds the element tree with window(),
 * searches it with the name, text and type predicates, and drives it with actions through execute.
 * It reads the real components back by name to see the effect. The tests that hide the frame,
 * switch the tab, select a table row or set the child limit undo that at their end, because the
 * other tests read the same frame.
 */
package de.dalrarix.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.Properties;
import de.dalrarix.launcher.SimpleMainLauncher;
import de.dalrarix.swing.menu.MenuItemClickAction;
import de.dalrarix.swing.tab.TabClickAction;
import de.dalrarix.swing.table.TableClickAction;
import de.dalrarix.swing.textcomponent.EnterTextAction;
import de.dalrarix.swing.textcomponent.TextComponent;
import de.dalrarix.swing.textcomponent.TextComponentDragAction;
import de.dalrarix.swing.textcomponent.TextComponentDropAction;
import de.dalrarix.swing.tree.TreeClickAction;
import de.dalrarix.swing.tree.TreeExpansionAction;
import de.dalrarix.swing.ui.descriptors.IdentifyingSwingAttributes;
import de.dalrarix.swing.window.WindowCloseAction;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionExecutionResult;
import de.dalrarix.ui.actions.ClickAction;
import de.dalrarix.ui.actions.SelectAction;
import de.dalrarix.ui.descriptors.Attributes;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.descriptors.RootElement;
import de.dalrarix.ui.diff.RootElementDifferenceFinder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sample.TestApp;

public class SwingEnvironmentTest {

	/**
	 * Built with null and shared by every test; the proxy context in startSut hands this same
	 * instance to the launcher.
	 */
	private static final SwingEnvironment environment = new SwingEnvironment( null );
	private static SimpleMainLauncher launcher;
	/**
	 * The frame opened by the sample program, found in startSut; it stays null if none appears
	 * while polling.
	 */
	private static JFrame frame;

	@BeforeClass
	public static void startSut() throws Exception {
		// Windows that exist before the launch are recorded, so the search below picks only a
		// frame that the program opened.
		final List<Window> before = Arrays.asList( Window.getWindows() );
		final ClassLoader loader = SwingEnvironmentTest.class.getClassLoader();
		// The launcher asks its context for the class loader and the environment only.
		final ExecutingTestContext context = (ExecutingTestContext) Proxy.newProxyInstance( loader,
				new Class<?>[] { ExecutingTestContext.class },
				( proxy, method, args ) -> method.getName().equals( "getEnvironment" ) ? environment
						: method.getName().equals( "getClassLoader" ) ? loader : null );
		launcher = new SimpleMainLauncher( context, TestApp.class.getName() );
		launcher.launch();
		// Polls up to 100 times, 100 ms apart, giving the program about ten seconds before frame
		// stays null; within a pass the last new JFrame found wins.
		for ( int i = 0; i < 100 && frame == null; i++ ) {
			Thread.sleep( 100 );
			for ( final Window window : environment.getSwingWindows() ) {
				if ( !before.contains( window ) && window instanceof JFrame ) {
					frame = (JFrame) window;
				}
			}
		}
		// Lets the program settle before the first test reads its state.
		environment.waitForStabilization();
	}

	@AfterClass
	public static void stopSut() {
		launcher.stop();
	}

	@Test
	public void state_holds_components_with_path_type_text_outline_and_actions_and_unchanged_reads_do_not_differ() {
		// window() reloads the windows, so each call reads the frame as it is now, not a cached
		// tree.
		final RootElement window = window();
		final IdentifyingAttributes ok = find( window, named( "ok" ) ).getIdentifyingAttributes();
		assertEquals( JButton.class.getName(), ok.getType() );
		assertEquals( "OK", ok.get( "text" ) );
		// The panel below the layered pane may have any single-digit index; every other step of
		// the path is fixed.
		assertTrue( ok.getPath(), ok.getPath().matches( "JFrame_1/JRootPane_1/JLayeredPane_1/JPanel_\\d/JPanel_1/JButton_1" ) );
		final JButton button = component( JButton.class, "ok" );
		// The outline is expected in root-pane coordinates: the button's bounds are converted from
		// its parent's space into the root pane's.
		assertEquals( SwingUtilities.convertRectangle( button.getParent(), button.getBounds(), frame.getRootPane() ),
				ok.get( "outline" ) );
		// Table cells, tabs and menu items are elements of their own, and they carry the cell, tab
		// or item text as their text attribute.
		assertEquals( "a2", find( window, typed( "TableCell" ).and( texted( "a2" ) ) ).getIdentifyingAttributes()
				.get( "text" ) );
		assertNotNull( find( window, typed( "Tab" ).and( texted( "Tree" ) ) ) );
		assertNotNull( find( window, typed( "JMenuItem" ).and( texted( "Clear" ) ) ) );

		assertTrue( environment.getAllActions().stream().anyMatch( action -> action instanceof TabClickAction ) );
		assertTrue( environment.getAllActions().stream().anyMatch( action -> action.toString().equals( "Click on JButton 'OK'" ) ) );
		// Two fresh reads of an untouched program must compare without any difference.
		assertTrue( new RootElementDifferenceFinder( environment )
				.findDifferences( environment.getRootElements(), environment.getRootElements() ).isEmpty() );
	}

	@Test
	public void each_kind_of_action_changes_the_sut_as_user_input_would() throws Exception {
		final JLabel status = component( JLabel.class, "status" );
		execute( new ClickAction( find( window(), named( "ok" ) ) ) );
		assertEquals( "Clicked", status.getText() );
		// The menu item is found by its text alone, so the first element with the text 'Clear' in
		// depth-first order must be that item.
		execute( new MenuItemClickAction( find( window(), texted( "Clear" ) ), null ) );
		assertEquals( "Cleared", status.getText() );
		execute( new EnterTextAction( find( window(), named( "input" ) ), null, "typed" ) );
		assertEquals( "typed", component( JTextField.class, "input" ).getText() );
		// The drag and drop actions take the component peer of the field rather than an element
		// from the state.
		final TextComponent input =
				(TextComponent) environment.getComponentPeerFor( component( JTextField.class, "input" ) );
		// 7 equals the length of 'dropped'; the check below expects that text to be selected
		// afterwards.
		execute( new TextComponentDropAction( new TextComponentDragAction( input, null, "" ), input, null, "dropped", 0,
				7 ) );
		assertEquals( "dropped", component( JTextField.class, "input" ).getSelectedText() );
		execute( new SelectAction( find( window(), named( "choice" ) ), "Two" ) );
		assertEquals( "Two", component( JComboBox.class, "choice" ).getSelectedItem() );
		execute( new SelectAction( find( window(), named( "items" ) ), "Beta" ) );
		assertEquals( "Beta", component( JList.class, "items" ).getSelectedValue() );
		execute( new TableClickAction( find( window(), typed( "TableCell" ).and( texted( "a2" ) ) ), null ) );
		// Clicking the cell 'a2' must select row index 1, the second row.
		assertEquals( 1, component( JTable.class, "table" ).getSelectedRow() );

		// The tree is reached through the 'Tree' tab at index 1; the end of this test switches
		// back to index 0.
		execute( new TabClickAction( find( window(), typed( "Tab" ).and( texted( "Tree" ) ) ), null, "Tree" ) );
		assertEquals( 1, component( JTabbedPane.class, "tabs" ).getSelectedIndex() );
		final JTree tree = component( JTree.class, "tree" );
		execute( new TreeClickAction( find( window(), typed( "TreeRow" ).and( texted( "sports" ) ) ), null ) );
		assertEquals( "sports", tree.getSelectionPath().getLastPathComponent().toString() );
		// The check below expects tree row 1 to be expanded after this action.
		execute( new TreeExpansionAction( find( window(), typed( "TreeRow" ).and( texted( "colors" ) ) ), null,
				true ) );
		assertTrue( tree.isExpanded( 1 ) );

		// Closing must hide the frame, so the frame is shown again and the first tab is selected
		// on the event thread, leaving the frame as the other tests expect it.
		execute( new WindowCloseAction( window(), null ) );
		assertFalse( frame.isVisible() );
		SwingUtilities.invokeAndWait( () -> {
			frame.setVisible( true );
			component( JTabbedPane.class, "tabs" ).setSelectedIndex( 0 );
		} );
	}

	@Test
	public void action_whose_target_is_gone_gives_target_not_found() {
		// A hand-built element whose path, name and outline the test expects to match nothing in
		// the frame.
		final Element gone = new Element( IdentifyingSwingAttributes.create( Path.fromString( "JFrame_1/JButton_9" ),
				JButton.class, "gone", "Gone", null, new Rectangle( 500, 500, 5, 5 ), null ), new Attributes(),
				Collections.emptyList(), null );
		// Calls environment.execute directly, because the helper execute() would fail the test on
		// a not-found result.
		final ActionExecutionResult result = environment.execute( new ClickAction( gone ) );
		assertNotNull( result.getTargetNotFound() );
		assertNull( result.getError() );
	}

	@Test
	public void table_over_the_child_component_limit_holds_its_rows_within_the_limit_alone() throws Exception {
		final JTable table = component( JTable.class, "table" );
		try {
			// 3 rows of 2 columns take 3 components each: a limit of 12 allows 4 rows, one of 3 a single row.
			System.setProperty( Properties.MAX_CHILD_COMPONENTS_THRESHOLD, "12" );
			assertEquals( 6, count( window(), typed( "TableCell" ) ) );
			System.setProperty( Properties.MAX_CHILD_COMPONENTS_THRESHOLD, "3" );
			// Row 1 is selected before the lower limit is read; the count must then drop from six
			// cells to two.
			SwingUtilities.invokeAndWait( () -> table.changeSelection( 1, 0, false, false ) );
			assertEquals( 2, count( window(), typed( "TableCell" ) ) );
			// A label that lies in no window has no peer, so the lookup gives null.
			assertNull( environment.getComponentPeerFor( new JLabel() ) );
		} finally {
			// Clears the limit and the selection even when an assertion fails, because the other
			// tests share the table.
			System.clearProperty( Properties.MAX_CHILD_COMPONENTS_THRESHOLD );
			SwingUtilities.invokeAndWait( table::clearSelection );
		}
	}

	/**
	 * Runs an action and fails the test if the target is not found or an error occurs, printing
	 * the whole result as the message. It then waits for a stable state so that the caller sees
	 * the effect.
	 */
	private static void execute( final Action action ) {
		final ActionExecutionResult result = environment.execute( action );
		assertNull( String.valueOf( result ), result.getTargetNotFound() );
		assertNull( String.valueOf( result ), result.getError() );
		environment.waitForStableState();
	}

	/**
	 * Reloads the windows first so the returned tree matches the program's current state, then
	 * casts the frame's peer to the package's own Window type.
	 */
	private static RootElement window() {
		environment.reloadWindows();
		return ((de.dalrarix.swing.window.Window) environment.getComponentPeerFor( frame )).getRootElement();
	}

	/**
	 * Depth-first search in child order, the given element included, that returns the first match
	 * or null. The tests rely on that first hit being the intended one.
	 */
	private static Element find( final Element element, final Predicate<IdentifyingAttributes> predicate ) {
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

	/**
	 * Counts the matches in the whole subtree, the given element included.
	 */
	private static int count( final Element element, final Predicate<IdentifyingAttributes> predicate ) {
		int count = predicate.test( element.getIdentifyingAttributes() ) ? 1 : 0;
		for ( final Element child : element.getContainedElements() ) {
			count += count( child, predicate );
		}
		return count;
	}

	/**
	 * A missing name attribute matches nothing, because String.equals(null) is false.
	 */
	private static Predicate<IdentifyingAttributes> named( final String name ) {
		return attributes -> name.equals( attributes.get( "name" ) );
	}

	private static Predicate<IdentifyingAttributes> texted( final String text ) {
		return attributes -> text.equals( attributes.get( "text" ) );
	}

	/**
	 * Matches the type by its simple name after a dot, so 'Tab' does not match
	 * 'javax.swing.JTabbedPane'. String.valueOf turns a null type into "null", which matches
	 * nothing here.
	 */
	private static Predicate<IdentifyingAttributes> typed( final String simpleName ) {
		return attributes -> String.valueOf( attributes.getType() ).endsWith( "." + simpleName );
	}

	/**
	 * Finds a real Swing component by its name below the frame and casts it; a null result passes
	 * the cast unchanged.
	 */
	private static <C extends Component> C component( final Class<C> type, final String name ) {
		return type.cast( component( frame, name ) );
	}

	/**
	 * Depth-first search over the children in order; the container itself is never compared.
	 */
	private static Component component( final Container container, final String name ) {
		for ( final Component child : container.getComponents() ) {
			if ( name.equals( child.getName() ) ) {
				return child;
			}
			final Component found = child instanceof Container ? component( (Container) child, name ) : null;
			if ( found != null ) {
				return found;
			}
		}
		return null;
	}
}
