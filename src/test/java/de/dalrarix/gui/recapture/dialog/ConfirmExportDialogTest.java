/*
 * Drives the export dialog for a captured suite folder together with CSV data files, and reads the
 * executable suite lists the dialog shows. Folder properties point the suite and executable suite
 * folders into a class-wide temporary folder and are cleared after all tests. showExportDialog is
 * called through invokeLater because its result only arrives once confirm or cancel is pressed.
 * Each test then sets the data source on the event dispatch thread, waits for the result pane
 * through assertShown, and presses a button to end the dialog.
 */
package de.dalrarix.gui.recapture.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.dalrarix.file.ExecutableSuiteFileUtils;
import de.dalrarix.file.SuiteFileUtils;
import de.dalrarix.gui.surili.SelectingComponentsTest;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The export dialog lists the executable suites that a captured suite with a CSV file gives, and the error of a bad
 * CSV file.
 */
public class ConfirmExportDialogTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void folders() {
		// Set once for the class, since the class rule folder lives across both tests and the
		// dialog's file utilities read these properties.
		System.setProperty( SuiteFileUtils.SUITE_FOLDER_PROPERTY, new File( folder.getRoot(), "suites" ).getPath() );
		System.setProperty( ExecutableSuiteFileUtils.EXECUTABLE_SUITE_FOLDER_PROPERTY,
				new File( folder.getRoot(), "execsuites" ).getPath() );
	}

	@AfterClass
	public static void clear() {
		System.clearProperty( SuiteFileUtils.SUITE_FOLDER_PROPERTY );
		System.clearProperty( ExecutableSuiteFileUtils.EXECUTABLE_SUITE_FOLDER_PROPERTY );
	}

	@Test
	public void lists_the_suites_to_create_and_overwrite_and_the_error_of_a_bad_csv() throws Exception {
		// The captured suite is only a folder; its name, login, prefixes the executable suite
		// files listed below.
		final File suite = new File( folder.getRoot(), "suites/login" );
		suite.mkdirs();
		// login_second already exists, so the data column "second" is expected in the overwrite
		// list while "first" is created.
		final File existing = new File( folder.getRoot(), "execsuites/login_second.execsuite" );
		existing.getParentFile().mkdirs();
		existing.createNewFile();
		final File bad = folder.newFile( "bad.csv" );
		// A header line without any record, which is expected to produce the "no data records"
		// error.
		Files.write( bad.toPath(), "key\n".getBytes() );
		final File csv = folder.newFile( "data.csv" );
		// A header with two data columns and one record, expected to yield the executable suites
		// login_first and login_second.
		Files.write( csv.toPath(), "key;first;second\nuser;anna;ben\n".getBytes() );

		final ConfirmExportDialog dialog = new ConfirmExportDialog( suite, null );
		final AtomicReference<Boolean> proceed = new AtomicReference<>();
		// Shown through invokeLater because showExportDialog gives its result only after the
		// dialog closes; proceed receives that result.
		SwingUtilities.invokeLater( () -> proceed.set( dialog.showExportDialog( new ActionEvent( new JPanel(), 0, "" ) ) ) );

		SwingUtilities.invokeAndWait( () -> dialog.dataSourceModel.setValue( bad ) );
		assertShown( "[[The data file holds no data records.]]", dialog );
		assertFalse( dialog.confirmButton.isEnabled() );

		SwingUtilities.invokeAndWait( () -> dialog.dataSourceModel.setValue( csv ) );
		// Two lists are expected: first the suites to create, then the existing ones to overwrite.
		assertShown( "[[" + new File( existing.getParentFile(), "login_first.execsuite" ) + "], [" + existing + "]]",
				dialog );
		assertTrue( dialog.confirmButton.isEnabled() );
		SwingUtilities.invokeAndWait( dialog.confirmButton::doClick );
		// Waits for the result of showExportDialog to arrive on the event dispatch thread.
		SelectingComponentsTest.waitFor( proceed::get );
		assertTrue( proceed.get() );
		assertEquals( csv, dialog.getDataSource() );
	}

	/**
	 * Confirm waits for the run of the data source chosen last, whose pane replaces the last one; a cleared field
	 * validates the suite without a data file.
	 */
	@Test
	public void confirm_waits_for_the_run_of_the_latest_data_source() throws Exception {
		final File suite = new File( folder.getRoot(), "suites/order" );
		suite.mkdirs();
		final File bad = folder.newFile( "empty.csv" );
		Files.write( bad.toPath(), "key\n".getBytes() );
		final File csv = folder.newFile( "order.csv" );
		Files.write( csv.toPath(), "key;first\nuser;anna\n".getBytes() );

		final ConfirmExportDialog dialog = new ConfirmExportDialog( suite, null );
		SwingUtilities.invokeLater( () -> dialog.showExportDialog( new ActionEvent( new JPanel(), 0, "" ) ) );
		final List<Object> enabled = new ArrayList<>();
		// Both data sources are set in one task on the event dispatch thread, so the first one's
		// result cannot be shown before the second is set. The listener records each change of
		// enabled, and none may be true, so the earlier run never enables confirm.
		SwingUtilities.invokeAndWait( () -> {
			dialog.confirmButton.addPropertyChangeListener( "enabled", e -> enabled.add( e.getNewValue() ) );
			dialog.dataSourceModel.setValue( csv );
			dialog.dataSourceModel.setValue( bad );
			enabled.add( dialog.confirmButton.isEnabled() );
		} );
		assertShown( "[[The data file holds no data records.]]", dialog );
		assertFalse( enabled.toString(), enabled.contains( true ) );
		// A pane added beside the previous one, rather than replacing it, would raise this count.
		assertEquals( 3, dialog.getContent().getComponentCount() );

		final JFormattedTextField field = (JFormattedTextField) SelectingComponentsTest
				.find( SwingUtilities.getWindowAncestor( dialog.getContent() ), JFormattedTextField.class::isInstance );
		SwingUtilities.invokeAndWait( () -> {
			// Committing empty text clears the data source to null. The suite is then expected to
			// validate to a single executable suite named after it, with nothing to overwrite.
			field.setText( "" );
			try {
				field.commitEdit();
			} catch ( final ParseException e ) {
				throw new IllegalStateException( e );
			}
		} );
		assertShown( "[[" + new File( folder.getRoot(), "execsuites/order.execsuite" ) + "], []]", dialog );
		assertEquals( null, dialog.getDataSource() );
		assertTrue( dialog.confirmButton.isEnabled() );
		// Cancel closes the dialog, so the task still running showExportDialog can finish.
		SwingUtilities.invokeAndWait( dialog.cancelButton::doClick );
	}

	/**
	 * Waits for the validation's result pane to show the lists.
	 */
	private static void assertShown( final String lists, final ConfirmExportDialog dialog ) throws Exception {
		// shown is refilled on each poll. A timeout is swallowed so that assertEquals reports the
		// lists seen last instead of a bare timeout.
		final List<List<Object>> shown = new ArrayList<>();
		try {
			SelectingComponentsTest.waitFor( () -> {
				shown.clear();
				collect( dialog.getContent(), shown );
				return lists.equals( shown.toString() ) ? shown : null;
			} );
		} catch ( final AssertionError timedOut ) {}
		assertEquals( lists, shown.toString() );
	}

	private static void collect( final Component component, final List<List<Object>> lists ) {
		// Only showing lists are collected, so lists in panes that are no longer visible are
		// skipped; labels are not searched.
		if ( component instanceof JList && component.isShowing() ) {
			final List<Object> items = new ArrayList<>();
			for ( int i = 0; i < ( (JList<?>) component ).getModel().getSize(); i++ ) {
				items.add( ( (JList<?>) component ).getModel().getElementAt( i ) );
			}
			lists.add( items );
		} else if ( component instanceof java.awt.Container && !( component instanceof JLabel ) ) {
			for ( final Component child : ( (java.awt.Container) component ).getComponents() ) {
				collect( child, lists );
			}
		}
	}
}
