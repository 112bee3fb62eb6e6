/*
 * Builds the content panel for editing a component list. Subclasses supply the model and the table
 * title, and the panel wires a title label, a table of the picked elements and select, remove and
 * save buttons to that model. Each build creates a fresh model and loads its default file first.
 * Switching selection runs on its own thread because it may wait for the SUT.
 */
package de.dalrarix.gui.surili;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.binding.adapter.AbstractTableAdapter;
import com.jgoodies.binding.binder.Binders;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.FormBuilder;

import de.dalrarix.gui.CommonButtons;
import de.dalrarix.gui.MainView;
import de.dalrarix.gui.ReTestModel;
import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.helper.ReTestErrorHandler;
import de.dalrarix.ui.descriptors.Element;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Picks components in the running SUT (while "select" is on) into a table, removes them and saves the list.
 */
public abstract class SelectingComponentsView extends MainView {

	protected static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();

	private final ReTestModel reTestModel;

	public SelectingComponentsView( final ReTestModel model ) {
		reTestModel = model;
	}

	protected abstract SelectingComponentsModel createModel( ReTestModel model );

	protected abstract String getTableTitle();

	@Override
	public JComponent createContentPanel() {
		final SelectingComponentsModel model = createModel( reTestModel );
		try {
			// A failed load is reported and the panel is still built with whatever the model
			// holds.
			model.load();
		} catch ( final Exception e ) {
			ReTestErrorHandler.handle( "Could not load " + model.getDefaultFile(), e );
		}
		final JLabel title = new JLabel();
		Binders.binder().bind( model.getTitleModel() ).to( title );
		// One column whose cells are the row's Element itself, so the table's default renderer
		// shows it as text.
		final JTable table = new JTable( new AbstractTableAdapter<Element>( model.getElements(), getTableTitle() ) {

			private static final long serialVersionUID = 1L;

			@Override
			public Object getValueAt( final int row, final int column ) {
				return getRow( row );
			}
		} );
		final JToggleButton select = new JToggleButton( resourceMap.getString( "SelectingComponentsView.select.text" ) );
		select.addActionListener( e -> {
			final boolean active = select.isSelected();
			// The toggle state is read on the event dispatch thread and applied on a new thread,
			// because setSelectionActive may launch the SUT and block on remote calls.
			new Thread( () -> {
				try {
					model.setSelectionActive( active );
				} catch ( final Exception ex ) {
					// On failure the toggle is switched back off on the event dispatch thread, so
					// it no longer shows picking as active.
					SwingUtilities.invokeLater( () -> select.setSelected( false ) );
					ReTestErrorHandler.handle( "Could not select components in the SUT", ex );
				}
			}, "retest-selection" ).start();
		} );
		final JButton remove = (JButton) CommonButtons.delete( e -> {
			try {
				// The elements are gathered before any is removed, because each removal shifts the
				// model indices of the rows still to be read.
				final List<Element> picked = new ArrayList<>();
				for ( final int row : table.getSelectedRows() ) {
					// Maps the view row to the model row; the two differ once the table is sorted
					// or filtered.
					picked.add( model.getElements().get( table.convertRowIndexToModel( row ) ) );
				}
				for ( final Element element : picked ) {
					// Stops at the first failure; the elements removed before it stay removed.
					model.remove( element );
				}
			} catch ( final Exception ex ) {
				ReTestErrorHandler.handle( "Could not remove the component", ex );
			}
		} ).build();
		final JButton save = (JButton) CommonButtons.createBuilder( "SelectingComponentsView.save" ).withListener( e -> {
			try {
				model.save();
			} catch ( final Exception ex ) {
				ReTestErrorHandler.handle( "Could not save " + model.getFile(), ex );
			}
		} ).build();
		// Title on top, the growing table in the middle and, at the bottom, a bar with select on
		// the left and remove and save pushed to the right by the glue.
		return FormBuilder.create().columns( "fill:pref:grow" ).rows( "p, 3dlu, fill:100dlu:grow, 3dlu, p" )
				.add( title ).xy( 1, 1 ).add( new JScrollPane( table ) ).xy( 1, 3 )
				.add( ButtonBarBuilder.create().addButton( select ).addGlue().addButton( remove, save ).build() )
				.xy( 1, 5 ).build();
	}
}
