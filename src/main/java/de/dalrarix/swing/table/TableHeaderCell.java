/*
 * Represents one column header as a component peer, taking as its component whatever the header's
 * renderer would paint for that column. The parent header row supplies the JTableHeader. The
 * cell's outline is the header's rectangle for the column, its screenshot is the whole header's
 * screenshot, and its clicks are recorded as TableHeaderClickAction.
 */
package de.dalrarix.swing.table;

import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.swing.UniquePathCreator;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.KeyModifier;
import de.dalrarix.ui.actions.MouseClickMode;
import de.dalrarix.ui.image.Screenshot;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableHeaderCell extends AbstractTableCell {

	private static final Logger logger = LoggerFactory.getLogger( TableHeaderCell.class );

	public TableHeaderCell( final TableHeader tableHeader, final int columnIdx, final Path pathToElement,
			final UniquePathCreator<Component> uniquePathCreator, final SwingEnvironment environment ) {
		super( tableHeader, columnIdx, uniquePathCreator, pathToElement, environment );
	}

	@Override
	public Action getClickAction( final MouseClickMode clickMode, final KeyModifier activeModifier ) {
		// The window screenshots taken when the action is created are stored with it as the state
		// before the click.
		return new TableHeaderClickAction( this, getEnvironment().getWindowsScreenshots(), clickMode, activeModifier );
	}

	@Override
	protected Component getCellComponent() {
		try {
			final JTableHeader tableHeader = (JTableHeader) getParent().getComponent();
			final TableColumnModel columnModel = tableHeader.getColumnModel();
			final TableColumn col = columnModel.getColumn( getColumnIdx() );
			// A renderer set on the column takes precedence, and otherwise the header's default
			// renderer is used.
			TableCellRenderer headerRenderer = col.getHeaderRenderer();
			if ( headerRenderer == null ) {
				headerRenderer = tableHeader.getDefaultRenderer();
			}
			final JTable tbl = tableHeader.getTable();

			final Object colValue = col.getHeaderValue();
			// The header counts as selected when its column index is selected in the column
			// model's selection model.
			final boolean isSelected = columnModel.getSelectionModel().isSelectedIndex( getColumnIdx() );

			// Row -1 is passed because a header cell has no table row, and hasFocus is always
			// false.
			final Component cellRendererComp =
					headerRenderer.getTableCellRendererComponent( tbl, colValue, isSelected, false, -1, getColumnIdx() );

			// A null renderer result and any exception both fall back to an empty JLabel, so
			// callers always receive a component; an exception is also logged with the column
			// index.
			if ( cellRendererComp != null ) {
				return cellRendererComp;
			} else {
				return new JLabel( "" );
			}
		} catch ( final Exception e ) {
			logger.error( "Exception retrieving renderer component for table header cell in column {}, ignoring cell.",
					getColumnIdx(), e );
			return new JLabel( "" );
		}
	}

	@Override
	protected Rectangle getOutlineInTableRect() {
		return ( (JTableHeader) getParent().getComponent() ).getHeaderRect( getColumnIdx() );
	}

	@Override
	public Screenshot createScreenshot() {
		// No separate image is made for the cell; the parent header's screenshot is returned.
		return getParent().createScreenshot();
	}

	@Override
	protected String getContext() {
		return null;
	}

	@Override
	public List<Action> getPossibleActions() {
		return super.getPossibleActions();
	}

}
