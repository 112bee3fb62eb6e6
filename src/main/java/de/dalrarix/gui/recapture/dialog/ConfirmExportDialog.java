/*
 * Builds the confirmation dialog for exporting a suite: the user picks a CSV data source, and each
 * choice starts a background validation of the suite against it. The dialog then shows either the
 * test case files that will be created or overwritten, or the validation errors. dataSourceModel
 * is fed by the text field and the browse button, and each change calls startValidation.
 * ValidateSuite gathers the worker's callbacks and, when the latest run ends, sets validModel and
 * Confirm and swaps the matching card into cardPanel. The constructor starts one run with no data
 * source, so the dialog opens on the progress card before showExportDialog displays it modally.
 */
package de.dalrarix.gui.recapture.dialog;

import com.jgoodies.binding.binder.Binders;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.common.collect.ArrayListModel;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.FormBuilder;
import com.jgoodies.jsdl.core.AspectRatio;
import com.jgoodies.jsdl.core.PreferredWidth;
import com.jgoodies.jsdl.core.pane.StyledPaneBuilder;
import com.jgoodies.jsdl.core.util.JSDLUtils;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.file.ExecutableSuiteFileUtils;
import de.dalrarix.gui.CommonButtons;
import de.dalrarix.gui.FileListCellRenderer;
import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.bind.BindUtils;
import de.dalrarix.gui.dialog.FileLoadDialog;
import de.dalrarix.gui.helper.ResourceBasedLabelCreator;
import de.dalrarix.gui.helper.ResourceHelper;
import de.dalrarix.gui.recapture.worker.ValidateSuiteWorker;
import de.dalrarix.gui.util.tasks.SwingBackgroundTasks;
import de.dalrarix.gui.util.tasks.SwingBackgroundTasksUI;
import de.dalrarix.gui.util.tasks.SwingTasksUI;
import de.dalrarix.gui.util.tasks.TaskStatus;
import de.dalrarix.ui.image.ImageUtils;
import de.dalrarix.util.GetRelativeFilePath;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.ParseException;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfirmExportDialog {

	private static final Logger logger = LoggerFactory.getLogger( ConfirmExportDialog.class );
	private static final ResourceHelper resourceHelper = ReTestResourceManager.getResourceHelper();

	/**
	 * Base folder for three things: resolving typed data source names, the browse dialog's start
	 * folder, and the list renderers.
	 */
	static final File executableSuiteFolder = ExecutableSuiteFileUtils.getExecutableSuiteFolder();

	/**
	 * Static, so every instance of this dialog submits to and displays the same task queue.
	 */
	private static final SwingBackgroundTasks backgroundTasks = new SwingBackgroundTasks();
	private static final SwingTasksUI tasksUI = new SwingBackgroundTasksUI( backgroundTasks );

	/**
	 * Card names in cardPanel; STATUS_RUNNING is also the card shown while a run is pending.
	 */
	final public static String STATUS_RUNNING = "running";
	final public static String STATUS_VALID = "valid";
	final public static String STATUS_ERROR = "error";

	private final File suiteFile;
	private final ExecutingTestContext testContext;

	/**
	 * Holds the chosen data source File, or null when none is chosen; every value change starts a
	 * new validation run.
	 */
	final ValueModel dataSourceModel = new ValueHolder();
	/**
	 * Starts true to match the status label's initial icon; ValidateSuite sets it when the latest
	 * run finishes.
	 */
	final ValueModel validModel = new ValueHolder( true );
	/**
	 * Validation runs queued and not yet finished; only the last of them shows its result.
	 */
	private int pendingValidations;

	private final ValidateSuite validateSuite;

	private final CardLayout cardLayout;
	private final JPanel cardPanel;

	final JButton confirmButton;
	final JButton cancelButton;

	public ConfirmExportDialog( final File suiteFile, final ExecutingTestContext testContext ) {
		this.suiteFile = suiteFile;
		this.testContext = testContext;

		// Listener handed to every validation worker started in startValidation().
		validateSuite = new ValidateSuite( this );

		confirmButton = (JButton) CommonButtons.createBuilder( "ConfirmExportDialog.ConfirmButton" )
				.withListener( createConfirmListener() ).build();
		cancelButton = (JButton) CommonButtons.createBuilder( "ConfirmExportDialog.CancelButton" )
				.withListener( createCancelListener() ).build();

		cardLayout = new CardLayout();
		cardPanel = new JPanel( cardLayout );

		cardPanel.setOpaque( false );

		// Cards must be added in this order, as showValidPane and showErrorPane replace the valid
		// and error cards by index 1 and 2; the empty panels hold those slots until a first result
		// arrives.
		cardPanel.add( createRunningPane(), STATUS_RUNNING );
		cardPanel.add( new JPanel(), STATUS_VALID );
		cardPanel.add( new JPanel(), STATUS_ERROR );

		// Bindings and listeners
		bindConfirmEnabled();
		addDataSourceListener();
		// Runs after the cards and bindings exist, because startValidation shows the running card
		// and disables Confirm.
		startValidation( null );
	}

	private void bindConfirmEnabled() {
		// Only a change of validModel updates Confirm; startValidation disables the button
		// directly without touching the model.
		BindUtils.bindProperty( confirmButton, "Enabled", validModel, boolean.class );
	}

	private void addDataSourceListener() {
		dataSourceModel.addValueChangeListener( new PropertyChangeListener() {

			@Override
			public void propertyChange( final PropertyChangeEvent evt ) {
				// The value is a File or null, since the model is set only by the FileFormat field
				// binding and the browse listener.
				startValidation( (File) evt.getNewValue() );
			}
		} );
	}

	private ActionListener createConfirmListener() {
		return new ActionListener() {

			@Override
			public void actionPerformed( final ActionEvent e ) {
				// Both buttons are later passed to commitCommands in showExportDialog; pressing
				// either hands the event and the button to JSDLUtils.setCommitValueFor.
				JSDLUtils.setCommitValueFor( e, confirmButton );
			}
		};
	}

	private ActionListener createCancelListener() {
		return new ActionListener() {

			@Override
			public void actionPerformed( final ActionEvent e ) {
				JSDLUtils.setCommitValueFor( e, cancelButton );
			}
		};
	}

	protected String getSuiteName() {
		return suiteFile.getName();
	}

	/**
	 * Called by showExportDialog; each call builds a new text field bound to the same
	 * dataSourceModel.
	 */
	protected JComponent createHeader() {
		return createDataSourcePane();
	}

	public JComponent getContent() {
		return cardPanel;
	}

	private JComponent createDataSourcePane() {
		final JFormattedTextField dataTextField =
				ResourceBasedLabelCreator.createFormattedTextField( "ConfirmExportDialog.DataTextField",
						new FileFormat( executableSuiteFolder ) );

		Binders.binder().bind( dataSourceModel ).to( dataTextField );
		// The status label is placed inside the text field, on its east side, and reflects
		// validModel.
		dataTextField.add( createStatusLabel(), BorderLayout.EAST );

		final JButton browseButton =
				(JButton) CommonButtons.createBrowseButtonBuilder( createBrowseListener() ).build();

		return ButtonBarBuilder.create().addGrowing( dataTextField ).addRelatedGap().addButton( browseButton ).build();
	}

	private JLabel createStatusLabel() {
		final JLabel label = new JLabel();

		final Icon validIcon =
				ImageUtils.scaleIcon( resourceHelper.getIcon( "ConfirmExportDialog.Status.valid.icon" ), label, 16, 16 );
		final Icon invalidIcon =
				ImageUtils.scaleIcon( resourceHelper.getIcon( "ConfirmExportDialog.Status.invalid.icon" ), label, 16,
						16 );

		final String validTooltip = resourceHelper.getText( "ConfirmExportDialog.Status.valid.tooltip" );
		final String invalidTooltip = resourceHelper.getText( "ConfirmExportDialog.Status.invalid.tooltip" );

		validModel.addValueChangeListener( new PropertyChangeListener() {

			@Override
			public void propertyChange( final PropertyChangeEvent evt ) {
				final boolean valid = (Boolean) evt.getNewValue();

				label.setToolTipText( valid ? validTooltip : invalidTooltip );
				label.setIcon( valid ? validIcon : invalidIcon );
			}
		} );

		// Shows the valid state initially, matching validModel's initial true, because the
		// listener only fires on a later change.
		label.setIcon( validIcon );
		label.setToolTipText( validTooltip );
		// Without its own cursor the label would inherit the text cursor of the field it sits in.
		label.setCursor( Cursor.getDefaultCursor() );

		return label;
	}

	private ActionListener createBrowseListener() {
		return new ActionListener() {

			@Override
			public void actionPerformed( final ActionEvent evt ) {
				final File file =
						FileLoadDialog.create().withFilter( "CSV-File", "csv" ).withDirectory( executableSuiteFolder )
								.withOwner( JOptionPane.getRootFrame() ).showDialog();
				// Setting the model starts a validation run through the listener added in
				// addDataSourceListener.
				dataSourceModel.setValue( file );
			}
		};
	}

	/**
	 * Maps the text field's text to a File under root and back. Text typed as "x.csv" becomes
	 * root/x.csv, no text becomes null. A non-File value, such as null, is shown as no text.
	 */
	class FileFormat extends JFormattedTextField.AbstractFormatter {

		private static final long serialVersionUID = 1L;

		private final File root;

		FileFormat( final File root ) {
			this.root = root;
		}

		@Override
		public Object stringToValue( final String text ) throws ParseException {
			// An empty field clears the data source, and the listener then revalidates with null.
			if ( text.isEmpty() ) {
				return null;
			}
			return new File( root, text );
		}

		@Override
		public String valueToString( final Object value ) throws ParseException {
			if ( value instanceof File ) {
				return GetRelativeFilePath.relativePathOrPath( root, (File) value );
			}
			return null;
		}
	}

	/**
	 * Returns null when no data source has been chosen.
	 */
	public File getDataSource() {
		return (File) dataSourceModel.getValue();
	}

	private JComponent createRunningPane() {
		final JComponent placeholder = new JPanel();
		// The running card shows the shared tasks UI, so it lists the status of submitted
		// validation workers.
		return tasksUI.createTasksPane( placeholder );
	}

	private void startValidation( final File dataSource ) {
		logger.debug( "Queuing validation task of suite {} for datasource {}.", suiteFile, dataSource );

		// The progress card is shown and Confirm disabled at once, so a result pane or confirm state
		// from an earlier run is never shown while this run is pending.
		pendingValidations++;
		cardLayout.show( cardPanel, STATUS_RUNNING );
		confirmButton.setEnabled( false );

		final ValidateSuiteWorker worker =
				new ValidateSuiteWorker( backgroundTasks, testContext, suiteFile, dataSource, validateSuite );

		// The returned status carries the message and progress shown on the running card.
		final TaskStatus status = backgroundTasks.submit( worker );

		String statusText;
		// The message names the data source file, for example "data.csv", or uses a separate text
		// when there is none.
		if ( dataSource == null ) {
			statusText = resourceHelper.getText( "ConfirmExportDialog.dataSource.null.text" );
		} else {
			final String name = dataSource.getName();
			statusText = resourceHelper.getFormattedString( "ConfirmExportDialog.dataSource.nonnull.text", name );
		}

		status.setMessage( statusText );
		status.setProgress( 0 );
	}

	/**
	 * A single instance serves every run of its dialog; validationStarted resets the collected
	 * files, messages and flag at the start of each run.
	 */
	static class ValidateSuite implements ValidateSuiteWorker.ValidateSuiteListener {

		/**
		 * TreeSets keep files and messages sorted and free of duplicates. A message reported by
		 * many test cases appears only once in the error list.
		 */
		final private Set<File> validFiles;
		final private Set<String> errorMessages;
		private boolean valid;
		final ConfirmExportDialog dialog;

		ValidateSuite( final ConfirmExportDialog dialog ) {
			this.dialog = dialog;
			validFiles = new TreeSet<File>();
			errorMessages = new TreeSet<String>();
		}

		@Override
		public void testCaseValid( final String messageKey, final File file ) {
			validFiles.add( file );
		}

		@Override
		public void testCaseInvalid( final String messageKey, final File file ) {
			// One invalid test case makes the whole run invalid; the message key is resolved to
			// its text before it is stored.
			valid = false;
			errorMessages.add( resourceHelper.getText( messageKey ) );
		}

		@Override
		public void validationStarted( final File suiteFile, final File dataSource ) {
			valid = true;
			validFiles.clear();
			errorMessages.clear();
		}

		@Override
		public void validationFinished( final File suiteFile, final File dataSource ) {
			// An earlier run that finishes while a later one is pending shows nothing.
			if ( --dialog.pendingValidations > 0 ) {
				return;
			}
			// Confirm follows the final result of the latest run; it is set here as well, as the
			// bound validModel only fires on a change and Confirm is disabled while a run is going.
			dialog.validModel.setValue( valid );
			dialog.confirmButton.setEnabled( valid );
			if ( valid ) {
				// The shown pane reflects only the collected sets of the run that reached zero.
				dialog.showValidPane( validFiles );
			} else {
				dialog.showErrorPane( errorMessages );
			}
		}
	}

	private void showValidPane( final Set<File> validFiles ) {
		// The pane of the last run is replaced: the cards are running (0), valid (1) and error (2).
		cardPanel.remove( 1 );
		cardPanel.add( createValidPane( validFiles ), STATUS_VALID, 1 );
		cardLayout.show( cardPanel, STATUS_VALID );
	}

	void showErrorPane( final Set<String> errorMessages ) {
		cardPanel.remove( 2 );
		cardPanel.add( createErrorPane( errorMessages ), STATUS_ERROR, 2 );
		cardLayout.show( cardPanel, STATUS_ERROR );
	}

	/**
	 * Splits the valid test case files by whether they already exist on disk: a present file goes
	 * to the overwrite list, an absent one to the create list.
	 */
	private JComponent createValidPane( final Set<File> testCaseFiles ) {
		final Set<File> overwriteFiles = new TreeSet<File>();
		final Set<File> createFiles = new TreeSet<File>();
		for ( final File file : testCaseFiles ) {
			if ( file.exists() ) {
				overwriteFiles.add( file );
			} else {
				createFiles.add( file );
			}
		}

		final JList overwriteList = new JList( new ArrayListModel( overwriteFiles ) );
		overwriteList.setCellRenderer( new FileListCellRenderer( executableSuiteFolder ) );
		// Five rows are requested so that each list asks for room for five entries.
		overwriteList.setVisibleRowCount( 5 );
		final JList createList = new JList( new ArrayListModel( createFiles ) );
		createList.setCellRenderer( new FileListCellRenderer( executableSuiteFolder ) );
		createList.setVisibleRowCount( 5 );

		// The create list comes first, then, after an unrelated gap, the overwrite list; both list
		// rows grow to fill the height.
		return FormBuilder.create().rows( "p, $rgap, fill:p:grow, $ugap, p, $rgap, fill:p:grow" )
				.columns( "p:grow" )
				.opaque( false )
				.background( Color.WHITE )
				.addLabel( resourceHelper.getText( "ConfirmExportDialog.ValidPane.create.title" ) ).xy( 1, 1 )
				.add( createList ).xy( 1, 3 )
				.addLabel( resourceHelper.getText( "ConfirmExportDialog.ValidPane.overwrite.title" ) ).xy( 1, 5 )
				.add( overwriteList ).xy( 1, 7 ).build();
	}

	private JComponent createErrorPane( final Set<String> errorMessages ) {
		// The messages come from a TreeSet, so they show sorted with no repeats.
		final JList errorList = new JList( new ArrayListModel( errorMessages ) );

		return FormBuilder.create().rows( "p, $rgap, fill:p:grow" ).columns( "p:grow" )
				.addLabel( resourceHelper.getText( "ConfirmExportDialog.ErrorPane.title" ) ).xy( 1, 1 )
				.add( errorList ).xy( 1, 3 ).build();
	}

	public boolean showExportDialog( final ActionEvent event ) {
		// Confirm and Cancel are both commit commands, and Cancel is also the cancel command; the
		// dialog is modal and owned by the event's source. The returned boolean is
		// showDialogReturnProceed's result.
		return StyledPaneBuilder.create()
				.preferredWidth( PreferredWidth.LARGE ).aspectRatio( AspectRatio.NARROW )
				.header( createHeader() )
				.commitCommands( confirmButton, cancelButton ).cancelCommand( cancelButton )
				.title( resourceHelper.getFormattedString( "ConfirmExportDialog.title", getSuiteName() ) ).modal( true )
				.content( getContent() ).owner( event ).showDialogReturnProceed();
	}
}
