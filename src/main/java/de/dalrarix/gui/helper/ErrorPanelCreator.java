/*
 * Builds the content of an error dialog: an error icon, a title, a message, and Details and OK
 * buttons. Details toggles a read-only text area holding the message and stack trace. The
 * constructor creates all components and wires the buttons to this class. getPanel then builds the
 * layout once, and toggleDetails adds rows to or removes rows from that same panel, so getPanel
 * must run before Details can be used.
 */
package de.dalrarix.gui.helper;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.FormBuilder;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.factories.Paddings;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.jsdl.component.JGComponentFactory;

import de.dalrarix.configuration.Configuration;
import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.ioerror.ReTestIOException;
import de.dalrarix.util.ExceptionUtil;
import de.dalrarix.util.GetRelativeFilePath;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class ErrorPanelCreator implements ActionListener {
	
	private static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();
	
	private final JDialog dialog;
	
	private JLabel titleLabel;
	private JLabel messageLabel;
	private JButton detailsButton;
	private JButton okButton;
	private JComponent detailsScrollPane;
	
	private boolean detailsVisible = false;
	
	private JComponent panel;
	
	public ErrorPanelCreator( final JDialog dialog, final String msg, final Throwable t ) {
		this.dialog = dialog;
		initComponents( msg, t );
		registerListeners();
	}
	
	private void createLabels( final JGComponentFactory componentFactory, final Throwable t ) {
		// An IO error anywhere in the cause chain gets the file-oriented wording; every other
		// throwable gets the generic message and instruction.
		final ReTestIOException e = ExceptionUtil.getExceptionInChain( t, ReTestIOException.class );
		if ( e != null ) {
			titleLabel = componentFactory
					.createLabel( "<html><p><b>" + resourceMap.getString( "IOErrorDialog.title" ) + "</b></p></html>" );
			
			// Try to get path relative to the ReTest workspace
			String relativePath = "";
			
			// If the workspace-relative path cannot be computed, the file's own path is used
			// instead. With no file at all the quotes stay empty, giving msg1 '' msg2.
			try {
				relativePath = GetRelativeFilePath.relativePath( Configuration.getRetestWorkspace(), e.getFile() );
			} catch ( final Exception ex ) {
				if ( e.getFile() != null ) {
					relativePath = e.getFile().getPath();
				}
			}
			
			final StringBuilder sb = new StringBuilder();
			sb.append( "<html><p>" );
			sb.append( resourceMap.getString( "IOErrorDialog.msg1" ) );
			sb.append( " '" );
			sb.append( relativePath );
			sb.append( "' " );
			sb.append( resourceMap.getString( "IOErrorDialog.msg2" ) );
			sb.append( "</p></html>" );
			
			messageLabel = componentFactory.createLabel( sb.toString() );
		} else {
			titleLabel = componentFactory
					.createLabel( "<html><p><b>" + resourceMap.getString( "ErrorDialog.msg" ) + "</b></p></html>" );
			messageLabel = componentFactory.createLabel( "<html><p>"
					+ resourceMap.getString( "ErrorDialog.supplementalInstruction" ) + "</p></html>" );
		}
	}
	
	private void initComponents( final String msg, final Throwable t ) {
		final JGComponentFactory componentFactory = JGComponentFactory.getCurrent();
		
		createLabels( componentFactory, t );
		
		detailsButton = componentFactory.createButton( resourceMap.getString( "ErrorDialog.showDetails" ) );
		okButton = componentFactory.createButton( resourceMap.getString( "ErrorDialog.ok" ) );
		
		// The details text is the caller's message, a blank line, then the stack trace. It is
		// built here but only added to the panel when Details is pressed.
		detailsScrollPane =
				new JScrollPane( componentFactory.createReadOnlyTextArea( msg + "\n\n" + ExceptionUtil.getStackTrace( t ) ) );
	}
	
	private void registerListeners() {
		detailsButton.addActionListener( this );
		okButton.addActionListener( this );
	}
	
	@Override
	public void actionPerformed( final ActionEvent e ) {
		if ( e.getSource() == detailsButton ) {
			toggleDetails();
		}
		
		if ( e.getSource() == okButton ) {
			// OK only hides the dialog; it does not dispose it.
			dialog.setVisible( false );
		}
	}
	
	private void toggleDetails() {
		// The panel starts with five rows. Showing details appends a 3dlu gap as row 6 and a
		// growing 100dlu row 7 that holds the text area across all three columns.
		detailsVisible = !detailsVisible;
		
		if ( detailsVisible ) {
			( (FormLayout) panel.getLayout() ).appendRow( RowSpec.decode( "3dlu" ) );
			( (FormLayout) panel.getLayout() ).appendRow( RowSpec.decode( "fill:100dlu:grow" ) );
			panel.add( detailsScrollPane, CC.xyw( 1, 7, 3 ) );
			dialog.pack();
		} else {
			// Row 7 must go before row 6. Removing row 6 first would shift the text row to index
			// 6, leaving no row 7 for the second call.
			panel.remove( detailsScrollPane );
			( (FormLayout) panel.getLayout() ).removeRow( 7 );
			( (FormLayout) panel.getLayout() ).removeRow( 6 );
			dialog.pack();
		}
	}
	
	public JComponent getPanel() {
		if ( panel == null ) {
			// Built once and cached, so later calls return the same panel whose rows toggleDetails
			// changes. Row 1 holds the icon and title, row 3 the message and row 5 the button bar;
			// rows 2 and 4 are spacing.
			panel = FormBuilder.create()
					.columns( "p, 3dlu, fill:220dlu:grow" )
					.rows( "p, 3dlu, fill:60dlu, fill:10dlu, p" )
					.padding( Paddings.DIALOG )
					.add( createErrorIcon() )
					.xy( 1, 1 )
					.add( titleLabel )
					.xy( 3, 1 )
					.add( messageLabel )
					.xy( 3, 3 )
					.add( ButtonBarBuilder.create().addButton( detailsButton ).addGlue().addButton( okButton ).build() )
					.xyw( 1, 5, 3 )
					.build();
		}
		return panel;
	}
	
	private static Component createErrorIcon() {
		JLabel label = new JLabel( UIManager.getIcon( "OptionPane.errorIcon" ) );
		label.setName( "mainIcon" );
		// Adds 6dlu on the right, on top of the 3dlu gap column, between the icon and the title.
		label.setBorder( Paddings.createPadding( "0, 0, 0, 6dlu" ) );
		return label;
	}
}
