/*
 * Main view that shows which ignore file the project uses and lists its entries in a table, with
 * buttons to open the project config folder and to delete the selected entry. The model, built
 * from the project, owns the file path, the file name value and the table model. The view mirrors
 * the name in a read-only text field that switches between file name and full path on click, and
 * it offers a popup to copy the full path. Each time createContentPanel lays out the panel, it
 * reloads the ignore file and sets the apply button's state.
 */
package de.dalrarix.gui.review.view.ignore;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.FormBuilder;
import com.jgoodies.forms.factories.Paddings;
import com.jgoodies.jsdl.component.JGComponentFactory;
import com.jgoodies.jsdl.component.JGTextField;

import de.dalrarix.gui.CommonButtons;
import de.dalrarix.gui.MainView;
import de.dalrarix.gui.ReTestLayouts;
import de.dalrarix.gui.ReTestModel;
import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.RoundBorder;
import de.dalrarix.gui.helper.ResourceBasedButtonCreator;
import de.dalrarix.gui.review.model.ignore.RecheckIgnoreModel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.apache.commons.lang3.SystemUtils;

/**
 * Shows the current ignore file and its entries.
 */
public class RecheckIgnoreView extends MainView {

	private static final ResourceMap resources = ReTestResourceManager.getResourceMap();

	private static final Color grayColor = new Color( 155, 155, 155 );
	/**
	 * Linux gets 14 point text and every other system 18; the size is used for the label, the text
	 * field and both buttons.
	 */
	private static final float fontSize = SystemUtils.IS_OS_LINUX ? 14f : 18f;

	final static Cursor handCursor = new Cursor( Cursor.HAND_CURSOR );

	final RecheckIgnoreModel model;

	JGTextField textField;

	private JButton applyButton;
	private JButton deleteButton;

	JPopupMenu popupMenu;

	/**
	 * Tracks what the text field currently shows: false for the file name only, true for the full
	 * path.
	 */
	boolean showFullPath = false;

	private JTable table;

	/**
	 * addListeners needs the textField that initComponents creates, so this order is fixed.
	 */
	private RecheckIgnoreView( final RecheckIgnoreModel model ) {
		this.model = model;
		initComponents();
		addListeners();
	}

	public RecheckIgnoreView( final ReTestModel reTestModel ) {
		this( new RecheckIgnoreModel( reTestModel.getProject() ) );
	}

	private void initComponents() {
		final JGComponentFactory componentFactory = JGComponentFactory.getCurrent();

		// Created before the text field so it can be attached to it below.
		popupMenu = createPopupMenu();

		textField = componentFactory.createTextField();
		textField.setBorder( null );
		textField.setFont( textField.getFont().deriveFont( fontSize ).deriveFont( Font.BOLD ) );
		textField.setEditable( false );
		textField.setBackground( Color.WHITE );
		textField.setComponentPopupMenu( popupMenu );

		applyButton = (JButton) CommonButtons.apply( createSaveAction() ).build();
		applyButton.setBorder( new RoundBorder( Color.BLACK ) );
		applyButton.setBackground( ReTestLayouts.BUTTON_BACKGROUND );
		applyButton.setForeground( Color.WHITE );
		applyButton.setOpaque( true );
		// Starts disabled; createContentPanel enables it only when the model reports an ignore
		// file.
		applyButton.setEnabled( false );
		applyButton.setFont( applyButton.getFont().deriveFont( fontSize ).deriveFont( Font.BOLD ) );

		deleteButton = (JButton) CommonButtons.delete( createDeleteAction() ).build();
		deleteButton.setBorder( new RoundBorder( Color.BLACK ) );
		deleteButton.setBackground( ReTestLayouts.BUTTON_BACKGROUND );
		deleteButton.setForeground( Color.WHITE );
		deleteButton.setOpaque( true );
		deleteButton.setFont( deleteButton.getFont().deriveFont( fontSize ).deriveFont( Font.BOLD ) );

		table = componentFactory.createReadOnlyTable( model.getTableModel() );
		// Removing the header shows the entries as a bare list.
		table.setTableHeader( null );
	}

	private void addListeners() {
		textField.addMouseListener( new MouseAdapter() {
			@Override
			public void mouseEntered( final MouseEvent e ) {
				textField.setCursor( handCursor );
			}

			@Override
			public void mouseClicked( final MouseEvent e ) {
				// toggle between full path and file name, unless the popup menu is shown
				if ( !popupMenu.isVisible() ) {
					// For example, a first click on a field showing the file name replaces it with
					// the full path and sets the flag; the next click returns to the file name.
					if ( !showFullPath ) {
						textField.setText( model.getIgnoreFilePath().toString() );
						showFullPath = true;
					} else {
						textField.setText( model.getIgnoreFilePath().getFileName().toString() );
						showFullPath = false;
					}
				}
			}
		} );

		// Whatever the model's file name value changes to is written straight into the field,
		// regardless of showFullPath.
		model.getFileNameModel().addValueChangeListener( event -> textField.setText( (String) event.getNewValue() ) );
	}

	private ActionListener createDeleteAction() {
		// The table is passed in so the model can find which row is selected.
		return event -> model.deleteSelectedEntry( table );
	}

	private ActionListener createSaveAction() {
		// The apply button's action opens the project config folder through the model.
		return event -> model.openProjectConfigFolder();
	}

	@Override
	public String getTitle() {
		return resources.getString( "RecheckIgnore.title" );
	}

	private void copyIgnoreToClipboard() {
		// Copies the full path, whichever form the text field is showing.
		final StringSelection stringSelection = new StringSelection( model.getIgnoreFilePath().toString() );
		final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents( stringSelection, null );
	}

	@Override
	public JComponent createContentPanel() {
		// Reloading first means each new panel reflects the ignore file as it is now, and the
		// apply button's state follows from that.
		model.reloadIgnoreFile();
		applyButton.setEnabled( model.hasIgnoreFile() );

		final JLabel currentIgnoreLabel = new JLabel( resources.getString( "RecheckIgnore.currentRecheckIgnore" ) );
		currentIgnoreLabel.setForeground( grayColor );
		currentIgnoreLabel.setFont( currentIgnoreLabel.getFont().deriveFont( fontSize ).deriveFont( Font.BOLD ) );

		currentIgnoreLabel.setLabelFor( textField );
		final JPanel fileNameBox = FormBuilder.create().columns( "p, 3dlu, fill:100dlu:grow" ).rows( "fill:p:grow" ) //
				.border( new RoundBorder( ReTestLayouts.BORDER_COLOR ) ).add( currentIgnoreLabel ).xy( 1, 1 ).add( textField ).xy( 3, 1 ).build();

		// Top row: the bordered name box grows to the left of the apply button.
		final JPanel saveContainer = ButtonBarBuilder.create().addGrowing( fileNameBox ).addRelatedGap().addButton( applyButton ).padding( Paddings.DIALOG ).build();
		saveContainer.setBackground( ReTestLayouts.PANEL_BACKGROUND );

		final JPanel fillingPanel = new JPanel();
		fillingPanel.setBackground( ReTestLayouts.PANEL_BACKGROUND );
		// The growing empty filler pushes the delete button to the right edge.
		final JPanel deleteContainer = ButtonBarBuilder.create().addGrowing( fillingPanel ).addRelatedGap().addButton( deleteButton ).padding( Paddings.DIALOG ).build();
		deleteContainer.setBackground( ReTestLayouts.PANEL_BACKGROUND );

		final JScrollPane scrollPane = new JScrollPane( table );
		scrollPane.setBorder( null );

		final JPanel tablePanel = FormBuilder.create().columns( "fill:900:grow" ) //
				.rows( "fill:pref:grow" ) //
				.padding( Paddings.DIALOG ) //
				.add( scrollPane ).xy( 1, 1 ).build();

		// Stacks the name row, the table that takes the spare height, and the delete row, with
		// 3dlu gaps between them.
		return FormBuilder.create().columns( "fill:900:grow" ) //
				.rows( "p, 3dlu, fill:pref:grow, 3dlu, p" ) //
				.add( saveContainer ).xy( 1, 1 ) //
				.add( tablePanel ).xy( 1, 3 ) //
				.add( deleteContainer ).xy( 1, 5 ) //
				.build();
	}

	private JPopupMenu createPopupMenu() {
		final JPopupMenu popup = new JPopupMenu();

		final JMenuItem copyIgnoreItem = ResourceBasedButtonCreator.createMenuItem( "RecheckIgnore.ignore.Popup" );
		copyIgnoreItem.addActionListener( event -> copyIgnoreToClipboard() );
		popup.add( copyIgnoreItem );

		return popup;
	}

}
