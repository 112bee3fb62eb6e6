/*
 * Holds the lines of the ignore file that RecheckIgnoreUtil finds, for a table that lists them and
 * deletes entries, plus the file's name in a value model. reloadIgnoreFile reads the file.
 * deleteSelectedEntry removes the confirmed selected line and rewrites the whole file.
 * openProjectConfigFolder opens the project configuration folder on the desktop or shows an error
 * dialog. Saving relies on ignoreFileExists and ignoreFilePath, which only a load sets; until one
 * has run, hasIgnoreFile is false and nothing is written.
 */
package de.dalrarix.gui.review.model.ignore;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.common.collect.ArrayListModel;
import com.jgoodies.jsdl.common.action.ActionObject;

import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.dialog.UsageErrorErrorDialog;
import de.dalrarix.ExecutingTestContext;
import de.dalrarix.recheck.configuration.ProjectConfigurationUtil;
import de.dalrarix.recheck.ignore.RecheckIgnoreUtil;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecheckIgnoreModel extends ActionObject {

	private static final Logger logger = LoggerFactory.getLogger( RecheckIgnoreModel.class );

	private static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();

	/**
	 * A list model that notifies listeners; every table from getTableModel shares this one list.
	 */
	private final ArrayListModel<String> ignoreLines = new ArrayListModel<>();
	private final ValueModel fileNameModel = new ValueHolder();

	private Path ignoreFilePath;

	/**
	 * Set only by loadIgnoreFile and checked before saving.
	 */
	private boolean ignoreFileExists = false;

	public RecheckIgnoreModel( final ExecutingTestContext context ) {}

	public ValueModel getFileNameModel() {
		return fileNameModel;
	}

	public Path getIgnoreFilePath() {
		return ignoreFilePath;
	}

	public TableModel getTableModel() {
		// Each call creates a new table model, but all of them are backed by the same line list.
		return new IgnoredComponentsTableModel( this, ignoreLines );
	}

	public boolean hasIgnoreFile() {
		return ignoreFileExists;
	}

	/**
	 * The list is cleared first, and again when the read fails, so a failed read leaves it empty and
	 * no deletion can overwrite the unread lines. When no file is found, the name shows "" and
	 * saving is turned off.
	 */
	private void loadIgnoreFile() {
		ignoreLines.clear();
		final Optional<Path> ignoreFile = RecheckIgnoreUtil.getIgnoreFile();
		if ( ignoreFile.isPresent() ) {
			ignoreFileExists = true;
			ignoreFilePath = ignoreFile.get();
			// Shows only the file name, not the full path.
			fileNameModel.setValue( ignoreFilePath.getFileName().toString() );
			// Files.lines reads lazily, so a read error can also arrive as UncheckedIOException
			// during forEach; both are caught. The try-with-resources closes the file.
			try ( Stream<String> lines = Files.lines( ignoreFile.get() ) ) {
				lines.forEach( ignoreLines::add );
			} catch ( final IOException | UncheckedIOException e ) {
				ignoreLines.clear();
				logger.error( "Could not load '{}' file.", "recheck.ignore", e );
			}
		} else {
			fileNameModel.setValue( "" );
			ignoreFileExists = false;
		}
	}

	public void deleteSelectedEntry( final JTable table ) {
		// A value of -1 means no row is selected.
		if ( table.getSelectedRow() < 0 ) {
			return;
		}
		final int result = JOptionPane.showConfirmDialog( null, resourceMap.getString( "RecheckIgnore.deleteIgnoreEntry.message" ),
				resourceMap.getString( "RecheckIgnore.deleteIgnoreEntry.title" ), JOptionPane.YES_NO_OPTION );
		// In JOptionPane, OK_OPTION and YES_OPTION have the same value, so choosing "Yes" deletes
		// the entry.
		if ( result == JOptionPane.OK_OPTION ) {
			ignoreLines.remove( table.getSelectedRow() );
			// The whole remaining list is written out, replacing the file's contents.
			saveIgnoreFile();
		}
	}

	private void saveIgnoreFile() {
		// Without a loaded file there is no path, so nothing is written and the removal stays in
		// memory only.
		if ( hasIgnoreFile() ) {
			try {
				Files.write( ignoreFilePath, ignoreLines );
			} catch ( final IOException e ) {
				// Write failures are only logged; the in-memory list keeps the deletion.
				logger.error( "Could not load '{}' file.", "recheck.ignore", e );
			}
		}
	}

	public void openProjectConfigFolder() {
		final Optional<Path> projectConfigFolder = ProjectConfigurationUtil.findProjectConfigurationFolder();
		if ( !projectConfigFolder.isPresent() ) {
			UsageErrorErrorDialog.showMessage( resourceMap.getString( "RecheckIgnore.projectConfigFolderNotFound.msg" ),
					resourceMap.getString( "RecheckIgnore.projectConfigFolderNotFound.title" ) );
			return;
		}
		final Path path = projectConfigFolder.get();
		try {
			// A folder that was found but does not exist on disk is silently ignored.
			if ( path.toFile().exists() ) {
				// Desktop.open throws IOException when no application can open the folder; this is
				// caught and logged.
				Desktop.getDesktop().open( path.toFile() );
			}
		} catch ( final IOException e ) {
			logger.error( "Could not open folder.", e );
		}
	}

	/**
	 * Public entry point for loading; the list stays empty until this is called.
	 */
	public void reloadIgnoreFile() {
		loadIgnoreFile();
	}
}
