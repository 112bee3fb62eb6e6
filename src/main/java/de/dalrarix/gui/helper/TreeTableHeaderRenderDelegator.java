/*
 * Installs itself as a table header's default renderer and sends each header cell either to a
 * renderer registered for that model column or to the renderer the header had before. forHeader
 * captures the existing renderer before replacing it, and setRenderer registers per-column
 * renderers. Lookup happens on every paint, so a later registration takes effect at the next
 * repaint.
 */
package de.dalrarix.gui.helper;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * The header's renderer: a renderer set for a (model) column, else the header's former default renderer.
 */
public class TreeTableHeaderRenderDelegator implements TableCellRenderer {

	private final TableCellRenderer defaultRenderer;
	private final Map<Integer, TableCellRenderer> renderers = new HashMap<>();

	private TreeTableHeaderRenderDelegator( final TableCellRenderer defaultRenderer ) {
		this.defaultRenderer = defaultRenderer;
	}

	public static TreeTableHeaderRenderDelegator forHeader( final JTableHeader header ) {
		final TreeTableHeaderRenderDelegator delegator = new TreeTableHeaderRenderDelegator( header.getDefaultRenderer() );
		header.setDefaultRenderer( delegator );
		return delegator;
	}

	public void setRenderer( final int column, final TableCellRenderer renderer ) {
		// Keys are model column indices; registering a second renderer for a column replaces the
		// first.
		renderers.put( column, renderer );
	}

	@Override
	public Component getTableCellRendererComponent( final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column ) {
		// Converting to the model index keeps a registration on its column after the user reorders
		// columns; the renderer itself still receives the view index.
		final TableCellRenderer renderer =
				renderers.getOrDefault( table.convertColumnIndexToModel( column ), defaultRenderer );
		return renderer.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
	}
}
