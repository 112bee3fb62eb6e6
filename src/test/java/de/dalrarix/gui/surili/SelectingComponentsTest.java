/*
 * Checks each list editor with a real pick. The editor is shown in a frame and "Pick in the
 * program" is pressed; once the selection thread ends, a Robot clicks the program's OK button at
 * its screen outline. The editor's table must then list that button, and the pixel under the click
 * must shift toward green for the whitelist or red for the blacklist. Saving through the file
 * chooser must write a file whose loaded element matches the table row. Each test starts the
 * program in its own JVM, then stops it and clears its settings after. The static find and waitFor
 * helpers are also used by the wizard tests.
 */
package de.dalrarix.gui.surili;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.Assert.assertEquals;

import de.dalrarix.ExecutingTestContextUtil;
import de.dalrarix.elementcollection.ElementCollection;
import de.dalrarix.gui.MainView;
import de.dalrarix.gui.ReTestModel;
import de.dalrarix.persistence.PersistenceFactory;
import de.dalrarix.remote.ControllerTransmitter;
import de.dalrarix.remote.SeparateJvmSutTest;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The white- and blacklist editors pick a component of the sample program in its own JVM, started where none runs,
 * which the program then shows in the list's colour, and save it to the workspace.
 */
public class SelectingComponentsTest {

	@Rule
	public TemporaryFolder workspace = new TemporaryFolder();

	ReTestModel model;
	JFrame editor;

	@Before
	public void ownJvm() throws Exception {
		SeparateJvmSutTest.ownJvm( workspace.getRoot() );
		model = new ReTestModel( ExecutingTestContextUtil.createTestContext() );
	}

	@After
	public void stop() {
		model.getSut().stop();
		SeparateJvmSutTest.clearSettings();
	}

	/**
	 * The second picking lays a new glass pane over the program's window.
	 */
	@Test
	public void blacklist_then_whitelist_each_list_highlight_in_its_colour_and_save_the_picked_component()
			throws Exception {
		// false selects the red tint check.
		pickHighlightAndSave( new BlacklistingView( model ), false, "blacklisted.components" );
		// the program's windows read in between, as a replay or a check does
		ControllerTransmitter.getInstance().getRootElements();
		// true selects the green tint check.
		pickHighlightAndSave( new WhitelistingView( model ), true, "whitelisted.components" );
	}

	private void pickHighlightAndSave( final MainView view, final boolean green, final String fileName )
			throws Exception {
		SwingUtilities.invokeAndWait( () -> {
			editor = new JFrame( "editor" );
			editor.add( view.createComponent() );
			editor.pack();
			// Placed to the right, away from the program's frame at the screen origin, so that the
			// Robot click lands on the program.
			editor.setLocation( 600, 0 );
			editor.setVisible( true );
		} );
		final long start = System.currentTimeMillis();
		click( button( "Pick in the program" ) );
		// The click goes through invokeAndWait, so the picking must hand the event dispatch thread
		// back within a second.
		assertThat( System.currentTimeMillis() - start ).as( "the event thread waits" ).isLessThan( 1000 );
		// Joins every thread named "retest-selection" at this moment, for up to two minutes each,
		// before the click; if none is running, nothing is waited for.
		for ( final Thread thread : Thread.getAllStackTraces().keySet() ) {
			if ( "retest-selection".equals( thread.getName() ) ) {
				thread.join( 120000 );
			}
		}
		// under Xvfb with no window manager the program's frame sits at the origin of the screen
		final Rectangle ok = (Rectangle) SeparateJvmSutTest.find( SeparateJvmSutTest.frame(),
				SeparateJvmSutTest.named( "ok" ) ).getIdentifyingAttributes().get( "outline" );
		// A point just inside the button's left edge at its vertical centre, e.g. an outline at x
		// 100, y 50 with height 20 gives (104, 60); the same pixel is read before and after.
		final Point point = new Point( ok.x + 4, (int) ok.getCenterY() );
		final Robot robot = new Robot();
		// Gives the screen time to settle before the first pixel read.
		Thread.sleep( 500 );
		final Color before = robot.getPixelColor( point.x, point.y );
		robot.mouseMove( point.x, point.y );
		robot.mousePress( InputEvent.BUTTON1_DOWN_MASK );
		robot.mouseRelease( InputEvent.BUTTON1_DOWN_MASK );
		final JTable table = (JTable) find( editor, c -> c instanceof JTable );
		// Waits until the editor's table holds exactly the one picked row.
		waitFor( () -> table.getRowCount() == 1 ? table : null );
		assertEquals( "JButton 'OK'", table.getValueAt( 0, 0 ).toString() );
		// Pauses again so the highlight is painted before the second read.
		Thread.sleep( 500 );
		final Color after = robot.getPixelColor( point.x, point.y );
		// Measures how much the gap between the list's colour channel and the other one grew, e.g.
		// green with before (200, 200, 200) and after (150, 230, 150): 230 − 150 − 200 + 200 = 80,
		// above the 20 required.
		final int tint = green ? after.getGreen() - after.getRed() - before.getGreen() + before.getRed()
				: after.getRed() - after.getGreen() - before.getRed() + before.getGreen();
		assertThat( tint ).isGreaterThan( 20 );

		// invokeLater, so the test thread is not held while the dialog opened by the click is
		// showing; the chooser is then looked for in the showing dialogs.
		SwingUtilities.invokeLater( () -> button( "Save" ).doClick() );
		final JFileChooser chooser = (JFileChooser) waitFor( () -> {
			for ( final Window window : Window.getWindows() ) {
				if ( window instanceof JDialog && window.isShowing() ) {
					return find( window, c -> c instanceof JFileChooser );
				}
			}
			return null;
		} );
		final File file = new File( workspace.getRoot(), fileName );
		// The chooser already proposes the workspace file named for this list.
		assertEquals( file.getAbsoluteFile(), chooser.getSelectedFile().getAbsoluteFile() );
		SwingUtilities.invokeAndWait( chooser::approveSelection );
		// The file's existence is polled rather than assumed once the approval returns.
		waitFor( () -> file.exists() ? file : null );
		Thread.sleep( 200 );
		final ElementCollection saved =
				(ElementCollection) new PersistenceFactory( new HashSet<>() ).getPersistence().load( file.toURI() );
		// The saved collection's first element must read the same as the picked row.
		assertEquals( table.getValueAt( 0, 0 ).toString(), saved.getElements().iterator().next().toString() );
		click( button( "Pick in the program" ) );
		SwingUtilities.invokeAndWait( editor::dispose );
	}

	private AbstractButton button( final String text ) {
		// The first button in the editor whose text equals the given text, or null; unlike the
		// wizard test, this does not check visibility.
		return (AbstractButton) find( editor, c -> c instanceof AbstractButton && text.equals( ( (AbstractButton) c ).getText() ) );
	}

	private static void click( final AbstractButton button ) throws Exception {
		// Returns only after the click and whatever it runs on the event dispatch thread have
		// finished.
		SwingUtilities.invokeAndWait( button::doClick );
	}

	/**
	 * Depth-first in child order; returns the component itself when it matches, and null for null
	 * input or no match.
	 */
	public static Component find( final Component component, final java.util.function.Predicate<Component> test ) {
		if ( component == null || test.test( component ) ) {
			return component;
		}
		if ( component instanceof Container ) {
			for ( final Component child : ( (Container) component ).getComponents() ) {
				final Component found = find( child, test );
				if ( found != null ) {
					return found;
				}
			}
		}
		return null;
	}

	public static <T> T waitFor( final Callable<T> condition ) throws Exception {
		// 100 tries, about ten seconds.
		return waitFor( condition, 100 );
	}

	/**
	 * The condition's first non-null result, asked on the event dispatch thread every 100 ms.
	 */
	public static <T> T waitFor( final Callable<T> condition, final int times ) throws Exception {
		final AtomicReference<T> result = new AtomicReference<>();
		// The condition runs on the event dispatch thread, and the loop stops at its first
		// non-null result; each try is followed by a 100 ms sleep, the successful one included.
		for ( int i = 0; i < times && result.get() == null; i++ ) {
			SwingUtilities.invokeAndWait( () -> {
				try {
					result.set( condition.call() );
				} catch ( final Exception e ) {
					// Runnable cannot throw checked exceptions, so they are wrapped; invokeAndWait
					// then throws them to the caller inside an InvocationTargetException.
					throw new IllegalStateException( e );
				}
			} );
			Thread.sleep( 100 );
		}
		if ( result.get() == null ) {
			// Every try gave null.
			throw new AssertionError( "timed out" );
		}
		return result.get();
	}
}
