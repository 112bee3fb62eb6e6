/*
 * Draws a header cell as a centred check box and toggles a whole Boolean column when that header
 * is clicked. The constructor adds a mouse listener to the table's header, and a click on the
 * configured column flips it between all-true and all-false through setAll. allSelected serves
 * both the click handler and rendering, so the tick is recomputed from the cell values on every
 * header paint rather than stored.
 */
package de.dalrarix.gui.helper;

import de.dalrarix.gui.StripedTreeTable;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * A column header with a check box that is ticked while every Boolean cell of the column is true; a click on it
 * sets every editable Boolean cell of the column to the new state.
 */
public class CheckBoxTableHeaderRenderer implements TableCellRenderer {

	private final StripedTreeTable table;
	private final JCheckBox checkBox;

	public CheckBoxTableHeaderRenderer( final StripedTreeTable table, final int column, final String label ) {
		this.table = table;
		checkBox = new JCheckBox( label );
		checkBox.setHorizontalAlignment( SwingConstants.CENTER );
		checkBox.setBorder( UIManager.getBorder( "TableHeader.cellBorder" ) );
		checkBox.setBorderPainted( true );
		table.getTableHeader().addMouseListener( new MouseAdapter() {
			@Override
			public void mouseClicked( final MouseEvent event ) {
				final int viewColumn = table.getTableHeader().columnAtPoint( event.getPoint() );
				// The listener sees clicks on every header cell, so it compares model indices; the
				// header reports a view index, which shifts when columns are dragged, and -1 when
				// the click misses all columns.
				if ( viewColumn >= 0 && table.convertColumnIndexToModel( viewColumn ) == column ) {
					setAll( viewColumn, !allSelected( viewColumn ) );
				}
			}
		} );
	}

	private boolean allSelected( final int viewColumn ) {
		for ( int row = 0; row < table.getRowCount(); row++ ) {
			// Only an explicit FALSE unticks the header. Null and non-Boolean cells count as
			// selected, and an empty table counts as all selected.
			if ( Boolean.FALSE.equals( table.getValueAt( row, viewColumn ) ) ) {
				return false;
			}
		}
		return true;
	}

	private void setAll( final int viewColumn, final boolean selected ) {
		for ( int row = 0; row < table.getRowCount(); row++ ) {
			if ( table.getValueAt( row, viewColumn ) instanceof Boolean && table.isCellEditable( row, viewColumn ) ) {
				table.setValueAt( selected, row, viewColumn );
			}
		}
		// The repaint makes the renderer recompute the tick from the new values.
		table.getTableHeader().repaint();
	}

	@Override
	public Component getTableCellRendererComponent( final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int viewColumn ) {
		checkBox.setSelected( allSelected( viewColumn ) );
		return checkBox;
	}
}
