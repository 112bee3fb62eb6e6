/*
 * Represents one data row of a Swing table as a row peer over the JTable itself, with a unique
 * path element built from the row index. Its cells are TableCell children looked up by column
 * index. Its only attribute is whether the row is selected in the table, and its text form falls
 * back to the row index when the row has no text.
 */
package de.dalrarix.swing.table;

import de.dalrarix.swing.UniquePathCreator;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.descriptors.Attributes;
import de.dalrarix.ui.descriptors.MutableAttributes;

import java.awt.Component;

public class TableRow extends AbstractTableRow {

	public static final String PATH_ELEMENT = "row";
	public static final String STATE_CRITERIA_TABLEROW_SELECTED = "tableRowSelected";

	public TableRow( final Table table, final int rowIdx, final UniquePathCreator<Component> uniquePathCreator,
			final Path parentPath, final Environment<Component> environment ) {
		super( table, rowIdx, table.getSwingTable(), getPath( rowIdx, parentPath, uniquePathCreator ), uniquePathCreator,
				environment );
	}

	private static Path getPath( final int rowIdx, final Path parentPath,
			final UniquePathCreator<Component> uniquePathCreator ) {
		// For row 3 the treated path name is "TableRow[row=3]", which is made unique through the
		// creator together with "row".
		return Path.path( parentPath, uniquePathCreator
				.getUniquePathElementWithTreatedPathName( TableRow.class.getSimpleName() + "[" + PATH_ELEMENT + "="
						+ rowIdx + "]", PATH_ELEMENT ) );
	}

	public TableCell getCell( final int columnIndex ) {
		return (TableCell) getChildComponents().get( columnIndex );
	}

	@Override
	protected AbstractTableCell getCellForChildElements( final int columnIdx, final Path pathToComponent,
			final UniquePathCreator<Component> uniquePathCreator ) {
		return new TableCell( this, columnIdx, uniquePathCreator, pathToComponent, environment );
	}

	@Override
	public Attributes retrieveAttributes() {
		final MutableAttributes attributes = new MutableAttributes();
		// The selection flag is read from the JTable each time the attributes are retrieved.
		attributes.put( STATE_CRITERIA_TABLEROW_SELECTED, isSelected() );
		return attributes.immutable();
	}

	@Override
	public String toString() {
		String columnString;
		// A row at index 3 with no text prints as "TableRow[row 3]".
		if ( getTextWithComponents().isEmpty() ) {
			columnString = PATH_ELEMENT + " " + getRowIdx();
		} else {
			columnString = getTextWithComponents();

		}
		return TableRow.class.getSimpleName() + "[" + columnString + "]";
	}

	public boolean isSelected() {
		// The row index is passed to the JTable unchanged as its row index.
		return getParent().getSwingTable().isRowSelected( getRowIdx() );
	}
}
