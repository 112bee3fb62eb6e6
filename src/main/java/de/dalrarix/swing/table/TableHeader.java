/*
 * Represents the header row of a Swing table as a row peer with index -1 whose component is the
 * table's JTableHeader. Its path ends in a unique "header" element under the parent path. Each
 * child cell is created as a TableHeaderCell for its column.
 */
package de.dalrarix.swing.table;

import de.dalrarix.swing.UniquePathCreator;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.Path;

import java.awt.Component;

import javax.swing.table.JTableHeader;

public class TableHeader extends AbstractTableRow {

	private static final String PATH_ELEMENT = "header";

	public TableHeader( final Table table, final Path parentPath, final UniquePathCreator<Component> uniquePathCreator,
			final Environment<Component> environment ) {
		// Row index -1 matches the row argument that header cells pass to their renderer.
		super( table, -1, table.getSwingTable().getTableHeader(),
				getPath( parentPath, uniquePathCreator ), uniquePathCreator, environment );
	}

	private static final Path getPath( final Path parentPath, final UniquePathCreator<Component> uniquePathCreator ) {
		return Path.path( parentPath,
				uniquePathCreator.getUniquePathElement( "TableHeader", PATH_ELEMENT ) );
	}

	@Override
	protected String getName() {
		// The name comes from the table, so a table named "orders" gives "orders-HEADER", and a
		// table with a null name gives "null-HEADER".
		return getTableHeader().getTable().getName() + "-HEADER";
	}

	public JTableHeader getTableHeader() {
		return (JTableHeader) getComponent();
	}

	public TableHeaderCell getColumn( final int columnIndex ) {
		// The column index is used directly as the position in the child list.
		return (TableHeaderCell) getChildComponents().get( columnIndex );
	}

	@Override
	protected AbstractTableCell getCellForChildElements( final int columnIdx, final Path pathToComponent,
			final UniquePathCreator<Component> uniquePathCreator ) {
		return new TableHeaderCell( this, columnIdx, pathToComponent, uniquePathCreator, environment );
	}

}
