/*
 * Drives the GUI in this JVM: launching the application on a saved report, passing exceptions to
 * the error handler, and refusing a sign-in. Dialogs are found by polling the open windows. They
 * are answered by setting their JOptionPane value, and calls that may wait on a modal dialog run
 * on a separate thread. Calls that end the program go through exitMessage, which installs a
 * security manager that turns System.exit into a SecurityException carrying the status. The
 * finally blocks put back the look and feel, root frame, licence and system properties that the
 * tests change.
 */
package de.dalrarix.gui;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jgoodies.application.Application;

import de.dalrarix.gui.dialog.WebLoginAlert;
import de.dalrarix.gui.helper.ReTestErrorHandler;
import de.dalrarix.gui.review.tree.SuiteTreeNode;
import de.dalrarix.gui.review.tree.TestTreeNode;
import de.dalrarix.license.SampleLicense;
import de.dalrarix.remote.ControllerReceiver;
import de.dalrarix.remote.SeparateJvmSutTest;
import de.dalrarix.persistence.PersistenceFactory;
import de.dalrarix.recheck.auth.RetestAuthentication;
import de.dalrarix.report.IncompatibleReportVersionException;
import de.dalrarix.review.ReviewFixture;
import de.dalrarix.stubs.BugReportReceiver;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.ui.actions.ActionStateSequence;
import de.dalrarix.ui.descriptors.GroundState;
import de.dalrarix.util.BugSubmitter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReTestGuiTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void started_behind_the_licence_the_main_frame_navigates_the_modules_views_and_shows_the_report_given()
			throws Exception {
		// The report holds one suite with a single test sequence, and its path is passed to the
		// application as its only program argument.
		final File report = folder.newFile( "test.report" );
		new PersistenceFactory( new HashSet<>() ).getPersistence().save( report.toURI(),
				ReviewFixture.report( new ExecutableSuite( new GroundState(), 0, Collections.singletonList(
						new ActionStateSequence( "test", ReviewFixture.EXPECTED, Collections.emptyList(), 5 ) ) ),
						ReviewFixture.result() ) );
		// Kept so the finally block can restore the look and feel that was active before the
		// launch, after clearing the defaults the run left in UIManager.
		final LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
		// Behind the licence check: the views' project names the program under test of the licence.
		SampleLicense.install();
		SeparateJvmSutTest.freePort();

		Application.launch( ReTestGui.class, new String[] { report.getPath() } );
		// Queues an empty task on the event dispatch thread and waits for it, so the events the
		// launch queued ahead of it have run before the frame is inspected.
		SwingUtilities.invokeAndWait( () -> {} );
		// the link to a program in its own JVM serves
		ControllerReceiver.getInstance();

		// The test expects the launch to register the main frame as JOptionPane's root frame; the
		// finally block resets it to null.
		final JFrame frame = (JFrame) JOptionPane.getRootFrame();
		try {
			assertTrue( frame.isShowing() );
			assertEquals( "Open report: " + report.toURI(), ( (JLabel) frame.getContentPane().getComponent( 0 ) ).getText() );
			final JTree navigation = find( frame, JTree.class ).get( 0 );
			// rows() reads only visible rows, so this is the expected order of the seven module
			// views in the navigation tree.
			assertEquals( "[Review, Differences, Ignored elements, Surili, Components to leave out, Components to test, "
					+ "Generate tests]", rows( navigation ).toString() );
			// The second JTree in component order is the review tree; the first child of its root
			// is the suite of the saved report.
			final TreeNode suite = ( (TreeNode) find( frame, JTree.class ).get( 1 ).getModel().getRoot() ).getChildAt( 0 );
			assertThat( suite ).isInstanceOf( SuiteTreeNode.class );
			assertThat( suite.getChildAt( 0 ) ).isInstanceOf( TestTreeNode.class );

			// Row 2 is the "Ignored elements" entry in the list above; after the view switches,
			// only the navigation tree is expected to remain, next to a label with that title.
			SwingUtilities.invokeAndWait( () -> navigation.setSelectionRow( 2 ) );

			assertThat( find( frame, JTree.class ) ).hasSize( 1 );
			assertThat( find( frame, JLabel.class ) ).anyMatch( label -> "Ignored elements".equals( label.getText() ) );

			// The key is removed first, so the assertion below can only pass if exiting writes the
			// first-launch flag back as false for a fresh ReTestPreferences to read.
			final Preferences store = Preferences.userNodeForPackage( MainModel.class );
			store.remove( "firstLaunch" );
			assertEquals( "exit 0", exitMessage( () -> Application.getInstance().exit( null ) ) );
			final ReTestPreferences next = new ReTestPreferences();
			next.loadPreferences( store );
			assertFalse( next.getFirstLaunch() );
		} finally {
			SwingUtilities.invokeAndWait( frame::dispose );
			JOptionPane.setRootFrame( null );
			SampleLicense.remove();
			UIManager.getLookAndFeelDefaults().keySet().forEach( key -> UIManager.put( key, null ) );
			UIManager.setLookAndFeel( lookAndFeel );
		}
	}

	/**
	 * Each visible row's last path component is cast to TreeCell, so every node shown in the
	 * navigation tree must be one; children of collapsed nodes are not listed.
	 */
	private static List<String> rows( final JTree tree ) {
		final List<String> rows = new ArrayList<>();
		for ( int row = 0; row < tree.getRowCount(); row++ ) {
			rows.add( ( (TreeCell) tree.getPathForRow( row ).getLastPathComponent() ).getName() );
		}
		return rows;
	}

	@Test
	public void an_exception_given_to_the_error_handler_shows_the_error_dialog_and_reaches_the_bug_report_receiver()
			throws Exception {
		// The receiver's URL is set as the feedback property so that the bug reports the error
		// handler sends arrive here and can be counted.
		final BugReportReceiver receiver = new BugReportReceiver( 0, folder.newFolder( "bugreports" ) );
		System.setProperty( BugSubmitter.FEEDBACK_URL_PROPERTY, receiver.getUrl() );
		try {
			// Run on its own thread so the test thread stays free to find the "Incompatible
			// report" dialog and answer it with OK.
			new Thread( () -> ReTestErrorHandler.handle( "Opening the report failed.",
					new IncompatibleReportVersionException( URI.create( "file:/old.report" ), new IOException() ) ) ).start();
			final JOptionPane pane = find( showingDialog( "Incompatible report" ), JOptionPane.class ).get( 0 );
			SwingUtilities.invokeAndWait( () -> pane.setValue( JOptionPane.OK_OPTION ) );

			// Handled on the test thread. The receiver is expected to hold exactly one report
			// afterwards, so only this exception, not the incompatible report above, produces a
			// bug report.
			ReTestErrorHandler.handle( "Opening the report failed.", new IllegalStateException( "broken report" ) );

			final JDialog dialog = showingDialog( "Error" );
			SwingUtilities.invokeAndWait( dialog::dispose );
			assertThat( receiver.getReceived() ).hasSize( 1 );
			assertThat( receiver.getReceived().get( 0 ) ).contains( "Opening the report failed.", "broken report" );
		} finally {
			receiver.stop();
			System.clearProperty( BugSubmitter.FEEDBACK_URL_PROPERTY );
		}
	}

	@Test
	public void the_sign_in_shows_its_link_and_a_refused_sign_in_ends_the_program_with_its_message() throws Exception {
		final WebLoginAlert alert = new WebLoginAlert( null );
		// The label is expected to carry the given URI as an href, which the assertion checks.
		alert.showWebLoginUri( URI.create( "https://login.example/sign-in" ) );
		assertThat( find( showingDialog( "Log in" ), JLabel.class ) )
				.anyMatch( label -> label.getText().contains( "href=\"https://login.example/sign-in\"" ) );

		final AtomicReference<Object> message = new AtomicReference<>();
		// The helper thread waits for the licence dialog, keeps its message, and answers OK
		// through invokeLater, while the test thread stays inside authenticate until the exit is
		// attempted.
		new Thread( () -> {
			final JOptionPane pane = find( showingDialog( "No valid licence" ), JOptionPane.class ).get( 0 );
			message.set( pane.getMessage() );
			SwingUtilities.invokeLater( () -> pane.setValue( JOptionPane.OK_OPTION ) );
		} ).start();
		try {
			assertEquals( "exit 2", exitMessage( () -> RetestAuthentication.getInstance().authenticate( alert ) ) );
		} finally {
			SwingUtilities.invokeAndWait( alert::dispose );
		}
		// Read after the exit attempt; the AtomicReference carries the message from the helper
		// thread.
		assertThat( (String) message.get() ).startsWith( "No valid licence was found: Login refused" );
	}

	/**
	 * @return "exit STATUS" when the code ends the program, which is refused
	 */
	private static String exitMessage( final Runnable code ) {
		// Lets every permission check pass so the code under test runs as usual, and only
		// checkExit throws, putting the status into the message that the catch block returns.
		System.setSecurityManager( new SecurityManager() {

			@Override
			public void checkPermission( final Permission permission ) {}

			@Override
			public void checkExit( final int status ) {
				throw new SecurityException( "exit " + status );
			}
		} );
		try {
			code.run();
			// Reached only when the code returns without attempting to exit.
			throw new AssertionError( "The program did not end." );
		} catch ( final SecurityException e ) {
			return e.getMessage();
		} finally {
			// Removed on every path, so the permissive manager does not outlive this call.
			System.setSecurityManager( null );
		}
	}

	/**
	 * Scans all windows up to 100 times, 50 ms apart (about five seconds), for a showing JDialog
	 * with exactly this title. An interrupt stops the scan early, and the method then fails,
	 * reporting the number of windows.
	 */
	private static JDialog showingDialog( final String title ) {
		for ( int i = 0; i < 100; i++ ) {
			for ( final Window window : Window.getWindows() ) {
				if ( window instanceof JDialog && window.isShowing() && title.equals( ( (JDialog) window ).getTitle() ) ) {
					return (JDialog) window;
				}
			}
			try {
				Thread.sleep( 50 );
			} catch ( final InterruptedException e ) {
				break;
			}
		}
		throw new AssertionError( "No dialog '" + title + "' shows; showing: " + Window.getWindows().length );
	}

	/**
	 * Collects the component and all its descendants of the given type depth-first, in child
	 * order, so get(0) is the first match in that order and get(1) the second.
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
