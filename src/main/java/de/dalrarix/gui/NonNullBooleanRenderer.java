package de.dalrarix.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows Boolean cells as check boxes and cells without a value through the other renderer, so rows without a
 * choice show no box.
 */
public class NonNullBooleanRenderer implements TableCellRenderer {

	private final TableCellRenderer booleanRenderer;
	private final TableCellRenderer nullRenderer;

	/**
	 * Takes the table's Boolean renderer as it is when called.
	 */
	public NonNullBooleanRenderer( final JTable table, final TableCellRenderer nullRenderer ) {
		// The table's Boolean renderer is read once, here. Installing this object later as the
		// table's Boolean default does not change booleanRenderer, so rendering never calls back
		// into itself.
		booleanRenderer = table.getDefaultRenderer( Boolean.class );
		this.nullRenderer = nullRenderer;
	}

	@Override
	public Component getTableCellRendererComponent( final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column ) {
		// Only a null value goes to nullRenderer. Any other value goes to the Boolean renderer,
		// whether or not it is a Boolean.
		final TableCellRenderer renderer = value == null ? nullRenderer : booleanRenderer;
		return renderer.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
	}
}
