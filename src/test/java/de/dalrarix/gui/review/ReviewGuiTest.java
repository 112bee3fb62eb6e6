/*
 * Exercises the review GUI on a report saved into a temporary folder before each test. It covers
 * loading by path and over HTTP, node types and worst results, details panels, accepting and
 * ignoring differences, columns that depend on a golden master, and the ignore file table. Trees
 * come from a ReViewOverviewView built over a ValueHolder that holds the loaded URI and result
 * pair. Nodes are reached by fixed child indices along root, suite, test, action and difference.
 * The report folder and work directory properties are cleared after each test.
 */
package de.dalrarix.gui.review;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.Assert.assertEquals;

import com.jgoodies.binding.value.ValueHolder;
import com.sun.net.httpserver.HttpServer;

import de.dalrarix.file.ReportFileUtils;
import de.dalrarix.gui.review.model.ignore.RecheckIgnoreModel;
import de.dalrarix.gui.review.tree.ActionTreeNode;
import de.dalrarix.gui.review.tree.DifferenceTreeNode;
import de.dalrarix.gui.review.tree.ElementDifferenceTreeNode;
import de.dalrarix.gui.review.tree.InsertedDeletedElementTreeNode;
import de.dalrarix.gui.review.tree.SuiteTreeNode;
import de.dalrarix.gui.review.tree.TestTreeNode;
import de.dalrarix.gui.review.view.ReViewOverviewView;
import de.dalrarix.persistence.Persistence;
import de.dalrarix.persistence.PersistenceFactory;
import de.dalrarix.report.LoadTestReportFromInputFlow;
import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.report.ReplayResult;
import de.dalrarix.report.action.ActionReplayData;
import de.dalrarix.review.ReviewFixture;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.ui.actions.ActionState;
import de.dalrarix.ui.actions.ActionStateSequence;
import de.dalrarix.ui.actions.ClickAction;
import de.dalrarix.ui.actions.ExceptionWrapper;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.descriptors.GroundState;
import de.dalrarix.ui.descriptors.SutState;
import de.dalrarix.ui.diff.AttributeDifference;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.jdesktop.swingx.JXTreeTable;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A report of two actions that found the same differences, saved by the project's persistence and
 * opened through the loader into the review view.
 */
public class ReviewGuiTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The same persistence saves the fixture and loads it back, so both sides use one format.
	 */
	private final Persistence<ReplayResult> persistence = new PersistenceFactory( new HashSet<>() ).getPersistence();
	private File reportFile;

	@Before
	public void saveReport() throws Exception {
		System.setProperty( ReportFileUtils.REPORT_FOLDER_PROPERTY, folder.newFolder( "reports" ).getPath() );
		reportFile = new File( folder.getRoot(), "test.report" );
		// One suite with one test sequence and two results. The test node therefore has two action
		// children, which later tests reach at indices 0 and 1.
		persistence.save( reportFile.toURI(), ReviewFixture.report( new ExecutableSuite( new GroundState(), 0,
				Collections.singletonList( new ActionStateSequence( "test", ReviewFixture.EXPECTED,
						Collections.emptyList(), 5 ) ) ), ReviewFixture.result(), ReviewFixture.result() ) );
	}

	@After
	public void clearSettings() {
		System.clearProperty( ReportFileUtils.REPORT_FOLDER_PROPERTY );
		System.clearProperty( "de.dalrarix.workDirectory" );
	}

	/**
	 * Builds the view's component and returns its first JTree. The component itself is dropped, so
	 * tests that inspect the details pane build the view themselves.
	 */
	private JTree open( final ImmutablePair<URI, ReplayResult> report ) throws Exception {
		final ReViewOverviewView view = new ReViewOverviewView( new ValueHolder( report ) );
		return find( view.createComponent(), JTree.class ).get( 0 );
	}

	@Test
	public void a_report_opens_from_a_path_and_from_a_url_and_shows_its_nodes_coloured_by_the_worst_result()
			throws Exception {
		// A loopback server on a free port serves the saved report's bytes at one path, so loading
		// is checked with a URL as well as a file path.
		final HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		server.createContext( "/reports/test.report", exchange -> {
			final byte[] bytes = Files.readAllBytes( reportFile.toPath() );
			exchange.sendResponseHeaders( 200, bytes.length );
			try ( OutputStream out = exchange.getResponseBody() ) {
				out.write( bytes );
			}
		} );
		server.start();
		try {
			final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/reports/test.report";
			assertEquals( 1, LoadTestReportFromInputFlow.loadFromInputFlow( persistence, url ).getRight()
					.getSuiteReplayResults().size() );
		} finally {
			// A delay of 0 stops the server without waiting for open exchanges.
			server.stop( 0 );
		}

		final JTree tree = open( LoadTestReportFromInputFlow.loadFromInputFlow( persistence, reportFile.getPath() ) );
		final TreeNode suite = root( tree ).getChildAt( 0 );
		assertThat( suite ).isInstanceOf( SuiteTreeNode.class );
		assertThat( suite.getChildAt( 0 ) ).isInstanceOf( TestTreeNode.class );
		final TreeNode action = suite.getChildAt( 0 ).getChildAt( 1 );
		assertThat( action ).isInstanceOf( ActionTreeNode.class );
		// Each action is expected to hold four difference nodes, including at least one element
		// change and one inserted or deleted element.
		assertThat( Collections.list( action.children() ) ).hasSize( 4 )
				.hasAtLeastOneElementOfType( ElementDifferenceTreeNode.class )
				.hasAtLeastOneElementOfType( InsertedDeletedElementTreeNode.class );
		// The suite's worst result is expected to reflect the differences found under it.
		assertEquals( WorstActionResult.DIFFERENCE, ( (DifferenceTreeNode) suite ).getWorstActionResult() );
	}

	@Test
	public void selecting_each_kind_of_node_shows_its_details() throws Exception {
		final ReViewOverviewView view = new ReViewOverviewView(
				new ValueHolder( LoadTestReportFromInputFlow.loadFromInputFlow( persistence, reportFile.getPath() ) ) );
		final Component component = view.createComponent();
		final JTree tree = find( component, JTree.class ).get( 0 );
		// The first leaf is a difference under the first action, so its parent is that action. The
		// list therefore runs suite, test, action, and then each difference.
		final DefaultMutableTreeNode action = (DefaultMutableTreeNode) root( tree ).getFirstLeaf().getParent();
		final List<TreeNode> nodes = new ArrayList<>( Arrays.asList( action.getParent().getParent(),
				action.getParent(), action ) );
		nodes.addAll( Collections.list( action.children() ) );
		for ( final TreeNode node : nodes ) {
			SwingUtilities.invokeAndWait(
					() -> tree.setSelectionPath( new TreePath( ( (DefaultMutableTreeNode) node ).getPath() ) ) );
			// The details are the view of the scroll pane on the right of the first split pane,
			// and each selection is expected to leave exactly one component there.
			final JPanel details = (JPanel) ( (JScrollPane) find( component, JSplitPane.class ).get( 0 )
					.getRightComponent() ).getViewport().getView();
			assertThat( details.getComponentCount() ).as( node.getClass().getSimpleName() ).isEqualTo( 1 );
		}
	}

	@Test
	public void target_not_found_error_inserted_and_deleted_actions_show_their_details() throws Exception {
		final ClickAction click = new ClickAction( ReviewFixture.EXPECTED.getRootElements().get( 0 ) );
		// A report built in place with four results: a target that was not found, a wrapped
		// exception, an inserted action and a deleted action. They are expected to become the
		// single test's children in that order.
		final JTree tree = open( ImmutablePair.of( reportFile.toURI(), ReviewFixture.report(
				new ExecutableSuite( new GroundState(), 0, Collections.emptyList() ),
				ActionReplayResult.createActionReplayResult( ActionReplayData.empty(), null,
						new TargetNotFoundException( click, null, null, "No button 'OK' found." ), null, 0,
						ReviewFixture.ACTUAL ),
				ActionReplayResult.createActionReplayResult( ActionReplayData.empty(),
						new ExceptionWrapper( new IllegalStateException( "The click failed." ) ), null, null, 0,
						ReviewFixture.ACTUAL ),
				ActionReplayResult.insertion( new ActionState( click, ReviewFixture.ACTUAL, 3 ) ),
				ActionReplayResult.deletion( new ActionState( click, ReviewFixture.EXPECTED, 3 ) ) ) ) );
		final TreeNode test = root( tree ).getChildAt( 0 ).getChildAt( 0 );
		// The expected text for each result, by index: the two failure messages, then the click
		// action's text for the insertion and for the deletion.
		final List<String> expected = Arrays.asList( "No button 'OK' found.", "The click failed.", click.toString(),
				click.toString() );
		for ( int i = 0; i < expected.size(); i++ ) {
			// The texts of all labels and text components in each details component are joined
			// with "|", so the expected text may appear in any one of them.
			final String texts = find( ( (DifferenceTreeNode) test.getChildAt( i ) ).createDetailsComponent( e -> {} ),
					Component.class ).stream().map( ReviewGuiTest::text ).collect( Collectors.joining( "|" ) );
			assertThat( texts ).contains( expected.get( i ) );
		}
	}

	private static String text( final Component component ) {
		return component instanceof JLabel ? ( (JLabel) component ).getText()
				: component instanceof JTextComponent ? ( (JTextComponent) component ).getText() : "";
	}

	@Test
	public void accepting_a_difference_accepts_every_equal_one_and_turns_its_nodes_green() throws Exception {
		final TreeNode test = root( open( LoadTestReportFromInputFlow.loadFromInputFlow( persistence,
				reportFile.getPath() ) ) ).getChildAt( 0 ).getChildAt( 0 );
		// Accepts every difference of the first action. The second action holds equal differences
		// and is expected to turn accepted as well.
		for ( final Object node : Collections.list( test.getChildAt( 0 ).children() ) ) {
			if ( node instanceof ElementDifferenceTreeNode ) {
				final ElementDifferenceTreeNode element = (ElementDifferenceTreeNode) node;
				element.getAllAttributeDifferences().forEach( element::acceptDifference );
			} else {
				( (InsertedDeletedElementTreeNode) node ).acceptAllEqualChanges();
			}
		}
		final DifferenceTreeNode second = (DifferenceTreeNode) test.getChildAt( 1 );
		for ( final Object node : Collections.list( second.children() ) ) {
			assertEquals( WorstActionResult.ACCEPTED, ( (DifferenceTreeNode) node ).getWorstActionResult() );
		}
		assertEquals( WorstActionResult.ACCEPTED, ( (DifferenceTreeNode) test ).getWorstActionResult() );
	}

	@Test
	public void ignoring_an_attribute_hides_it() throws Exception {
		final TreeNode action = root( open( LoadTestReportFromInputFlow.loadFromInputFlow( persistence,
				reportFile.getPath() ) ) ).getChildAt( 0 ).getChildAt( 0 ).getChildAt( 1 );
		final ElementDifferenceTreeNode element = (ElementDifferenceTreeNode) Collections.list( action.children() )
				.stream().filter( ElementDifferenceTreeNode.class::isInstance ).findFirst().get();
		final AttributeDifference text = element.getAllAttributeDifferences().get( 0 );

		// Undoing an acceptance on a fresh difference is expected to mark it ignored, and an
		// ignored difference counts as accepted for the worst result.
		element.unacceptDifference( text );

		assertThat( element.isIgnored( text ) ).isTrue();
		assertEquals( WorstActionResult.ACCEPTED, element.getWorstActionResult() );
	}

	@Test
	public void accepting_and_ignoring_are_offered_only_with_a_golden_master() throws Exception {
		// The golden master is looked up under recheck/ inside this work directory.
		System.setProperty( "de.dalrarix.workDirectory", folder.getRoot().getPath() );
		final TreeNode action = root( open( LoadTestReportFromInputFlow.loadFromInputFlow( persistence,
				reportFile.getPath() ) ) ).getChildAt( 0 ).getChildAt( 0 ).getChildAt( 0 );
		final DifferenceTreeNode element = (DifferenceTreeNode) Collections.list( action.children() ).stream()
				.filter( ElementDifferenceTreeNode.class::isInstance ).findFirst().get();
		// Without a golden master, three columns are expected. Saving the expected state as the
		// master below is expected to add two more, for accepting and ignoring.
		assertEquals( 3, columns( element ) );

		final File master = new File( folder.getRoot(), "recheck/test.window.recheck" );
		master.getParentFile().mkdirs();
		new PersistenceFactory( new HashSet<>() ).<SutState> getPersistence().save( master.toURI(),
				ReviewFixture.EXPECTED );

		// columns() builds a new details component, so the count reflects the master written in
		// between.
		assertEquals( 5, columns( element ) );
	}

	@Test
	public void a_result_with_windows_lists_an_identifying_difference_once_in_the_tree_and_in_its_table_which_accepts()
			throws Exception {
		System.setProperty( "de.dalrarix.workDirectory", folder.getRoot().getPath() );
		final File master = new File( folder.getRoot(), "recheck/test.window.recheck" );
		master.getParentFile().mkdirs();
		new PersistenceFactory( new HashSet<>() ).<SutState> getPersistence().save( master.toURI(),
				ReviewFixture.EXPECTED );
		// Overwrites the report saved before this test with one that holds only the field change
		// fixture.
		persistence.save( reportFile.toURI(), ReviewFixture.report(
				new ExecutableSuite( new GroundState(), 0, Collections.emptyList() ), ReviewFixture.fieldChanged() ) );
		final Component component = new ReViewOverviewView( new ValueHolder(
				LoadTestReportFromInputFlow.loadFromInputFlow( persistence, reportFile.getPath() ) ) ).createComponent();
		final JTree tree = find( component, JTree.class ).get( 0 );
		final DefaultMutableTreeNode action = (DefaultMutableTreeNode) root( tree ).getFirstLeaf().getParent();
		final ElementDifferenceTreeNode field = (ElementDifferenceTreeNode) action.getFirstChild();
		// Each attribute key appears once on the tree node, in this order.
		assertThat( field.getAllAttributeDifferences() ).extracting( AttributeDifference::getKey )
				.containsExactly( "outline", "enabled", "text" );

		SwingUtilities.invokeAndWait( () -> tree.setSelectionPath( new TreePath( action.getPath() ) ) );
		final JXTreeTable table = find( component, JXTreeTable.class ).get( 0 );
		SwingUtilities.invokeAndWait( table::expandAll );
		// Four rows are expected after expanding: the element and then its three attribute
		// differences. Column 3 of rows 1 to 3 is set to accept each difference.
		assertEquals( 4, table.getRowCount() );
		for ( int row = 1; row < 4; row++ ) {
			table.setValueAt( true, row, 3 );
		}
		assertEquals( WorstActionResult.ACCEPTED, field.getWorstActionResult() );
	}

	/**
	 * Builds a new details component from the node and counts the columns of its first tree table.
	 */
	private static int columns( final DifferenceTreeNode node ) {
		return find( node.createDetailsComponent( event -> {} ), JXTreeTable.class ).get( 0 ).getColumnCount();
	}

	@Test
	public void deleting_a_line_of_the_ignore_file_rewrites_the_file_unless_its_reading_failed() throws Exception {
		System.setProperty( "de.dalrarix.workDirectory", folder.getRoot().getPath() );
		final File ignore = new File( folder.getRoot(), "recheck.ignore" );
		// An ignore file of three lines in the work directory, which the model is expected to read
		// on reload.
		Files.write( ignore.toPath(), Arrays.asList( "first", "second", "third" ) );
		final RecheckIgnoreModel model = new RecheckIgnoreModel( null );
		model.reloadIgnoreFile();
		final JTable table = new JTable( model.getTableModel() );
		// Selects the second line. The answerYes thread confirms the question that the deletion
		// asks.
		table.setRowSelectionInterval( 1, 1 );
		new Thread( ReviewGuiTest::answerYes ).start();

		// The confirmation is modal on the event dispatch thread. Its nested event loop runs the
		// setValue that answerYes queues through invokeLater, so this call returns once the
		// question is answered.
		SwingUtilities.invokeAndWait( () -> model.deleteSelectedEntry( table ) );

		assertEquals( Arrays.asList( "first", "third" ), Files.readAllLines( ignore.toPath() ) );

		// A file that fails to read part way lists nothing, so no deletion can overwrite its unread lines.
		Files.write( ignore.toPath(), new byte[] { 'a', '\n', (byte) 0xff, '\n', 'b' } );
		model.reloadIgnoreFile();
		assertEquals( 0, model.getTableModel().getRowCount() );
	}

	/**
	 * Checks the windows up to 100 times, 50 ms apart, and answers YES in the first JOptionPane of
	 * any showing dialog. It gives up silently on interruption or after about five seconds.
	 */
	private static void answerYes() {
		for ( int i = 0; i < 100; i++ ) {
			for ( final java.awt.Window window : java.awt.Window.getWindows() ) {
				if ( window instanceof JDialog && window.isShowing() ) {
					final JOptionPane pane = find( window, JOptionPane.class ).get( 0 );
					SwingUtilities.invokeLater( () -> pane.setValue( JOptionPane.YES_OPTION ) );
					return;
				}
			}
			try {
				Thread.sleep( 50 );
			} catch ( final InterruptedException e ) {
				return;
			}
		}
	}

	/**
	 * The tree model's root is expected to be a DefaultMutableTreeNode, which allows getFirstLeaf
	 * and getPath on the nodes below it.
	 */
	private static DefaultMutableTreeNode root( final JTree tree ) {
		return (DefaultMutableTreeNode) tree.getModel().getRoot();
	}

	/**
	 * Depth-first search in child order, so get(0) returns the first matching component in that
	 * order.
	 */
	private static <T> List<T> find( final Component component, final Class<T> type ) {
		final List<T> found = new ArrayList<>();
		if ( type.isInstance( component ) ) {
			found.add( type.cast( component ) );
		}
		if ( component instanceof Container ) {
			for ( final Component child : ( (Container) component ).getComponents() ) {
				found.addAll( find( child, type ) );
			}
		}
		return found;
	}
}
