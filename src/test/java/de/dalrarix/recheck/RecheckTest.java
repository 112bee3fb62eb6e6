/*
 * Runs Recheck.check three times against a real Swing frame with one label. The first check has no
 * golden master yet and must save one under src/test/resources/retest/recheck; the second, with
 * nothing changed, must pass; the third, after the label's text changes, must fail naming the old
 * label. WindowAdapter turns the SwingEnvironment into its root elements for Recheck.
 */
package de.dalrarix.recheck;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.dalrarix.configuration.Configuration;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.ui.DefaultValueFinder;
import de.dalrarix.ui.descriptors.RootElement;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RecheckTest {

	/**
	 * Adapter for SwingEnvironment objects only; it reloads the windows before each conversion so
	 * a check sees the frame as it is now.
	 */
	public static class WindowAdapter implements RecheckAdapter {
		@Override
		public boolean canCheck( final Object toCheck ) {
			return toCheck instanceof SwingEnvironment;
		}

		@Override
		public Set<RootElement> convert( final Object toCheck ) {
			((SwingEnvironment) toCheck).reloadWindows();
			return new HashSet<>( ((SwingEnvironment) toCheck).getTargetableRootElements() );
		}

		@Override
		public DefaultValueFinder getDefaultValueFinder() {
			// No default value finder is given.
			return null;
		}
	}

	@Rule
	public TemporaryFolder project = new TemporaryFolder();

	/**
	 * In a project configured at src/test/resources/retest/retest.properties, the place the driver looks first.
	 */
	@Test
	public void first_check_saves_the_golden_master_and_a_changed_window_reports_the_difference() throws Exception {
		final File config = new File( project.getRoot(), "src/test/resources/retest/retest.properties" );
		config.getParentFile().mkdirs();
		// Asserts the file is newly made, so the project starts with an empty configuration.
		assertTrue( config.createNewFile() );
		// Points Configuration at that file; the project root then holds the golden master folder.
		System.setProperty( Configuration.CONFIG_FILE_PROPERTY, config.getPath() );
		final File master = new File( project.getRoot(), "src/test/resources/retest/recheck/RecheckTest.window.recheck" );
		final JLabel label = new JLabel( "before" );
		final JFrame frame = new JFrame( "Recheck" );
		SwingUtilities.invokeAndWait( () -> {
			frame.add( label );
			frame.pack();
			frame.setVisible( true );
		} );
		// Built with null; it finds the open frame through reloadWindows.
		final SwingEnvironment environment = new SwingEnvironment( null );
		boolean passedUnchanged = false;
		try {
			new Recheck().check( environment, "RecheckTest.window" );
			assertTrue( master.isFile() );
			new Recheck().check( environment, "RecheckTest.window" );
			passedUnchanged = true;
			// Changed on the event thread, as Swing needs, and finished before the next check
			// starts.
			SwingUtilities.invokeAndWait( () -> label.setText( "after" ) );
			new Recheck().check( environment, "RecheckTest.window" );
			fail( "difference not reported" );
		} catch ( final AssertionError e ) {
			// Every AssertionError in the try ends up here, including the one from fail and a
			// failed isFile assert. The test passes only when the second check got through and the
			// message names the label's old text.
			assertTrue( e.getMessage(), passedUnchanged && e.getMessage().contains( "JLabel 'before'" ) );
		} finally {
			// Cleared in finally so later tests don't read this project's configuration.
			System.clearProperty( Configuration.CONFIG_FILE_PROPERTY );
			frame.dispose();
		}
	}
}
