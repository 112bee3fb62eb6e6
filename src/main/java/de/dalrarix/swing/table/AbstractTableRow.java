package de.dalrarix.swing.table;

import de.dalrarix.swing.ComponentContainerImpl;
import de.dalrarix.swing.UniquePathCreator;
import de.dalrarix.swing.util.SwingHelper;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.components.ComponentContainer;
import de.dalrarix.ui.image.Screenshot;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractTableRow extends ComponentContainerImpl {

	private static final Logger logger = LoggerFactory.getLogger( AbstractTableRow.class );

	private final Table parent;
	private final int rowIdx;

	public AbstractTableRow( final Table parent, final int rowIdx, final java.awt.Container container, final Path pathToTable,
			final UniquePathCreator<java.awt.Component> pathCreator, final Environment<java.awt.Component> environment ) {
		super( pathToTable, container, environment );
		this.parent = parent;
		this.rowIdx = rowIdx;
		this.childComponents.addAll( retrieveChildComponents( container, path ) );
	}

	public Table getParent() {
		return parent;
	}

	public int getRowIdx() {
		return rowIdx;
	}

	public int getColumnCount() {
		return parent.getSwingTable().getColumnModel().getColumnCount();
	}

	protected abstract AbstractTableCell getCellForChildElements( final int columnIndex, final Path pathToRow,
			final UniquePathCreator<java.awt.Component> pathCreator );

	@Override
	protected List<? extends de.dalrarix.ui.components.Component<java.awt.Component>> retrieveChildComponents( final java.awt.Container container, final Path path ) {

		// parent is null if this runs before the constructor assigns it, or if no table was given.
		// In that case the row has no cells.
		if ( parent == null ) {
			return Collections.emptyList();
		}

		final int columnCount = getColumnCount();
		final List<de.dalrarix.ui.components.Component<Component>> children = new ArrayList<>( columnCount );
		// One creator is shared by all cells of the row, so their column path elements stay unique
		// within the row.
		final UniquePathCreator<java.awt.Component> pathCreator = new UniquePathCreator<>();

		for ( int i = 0; i < columnCount; i++ ) {
			final de.dalrarix.ui.components.Component<java.awt.Component> cellElement = getCellForChildElements( i, path, pathCreator );
			children.add( cellElement );
		}

		return children;
	}

	@Override
	public String getTextWithComponents() {
		String subTextWithComponents = "";
		for ( final de.dalrarix.ui.components.Component<java.awt.Component> child : getChildComponents() ) {
			String childText;
			if ( child instanceof ComponentContainer<?> ) {
				final ComponentContainer<?> cc = (ComponentContainer<?>) child;
				childText = cc.getTextWithComponents();
			} else {
				childText = child.getText();
			}
			if ( ( childText != null ) && !childText.isEmpty() ) {
				if ( !subTextWithComponents.isEmpty() ) {
					// Non-empty child texts are joined with " | ", for example "Alice | 42". Null
					// and empty texts are skipped without leaving extra separators.
					subTextWithComponents += " | ";
				}
				subTextWithComponents += childText;
			}
		}
		return subTextWithComponents;
	}

	@Override
	public Rectangle getOutlineInWindowCoordinates() {
		final JTable swingTable = parent.getSwingTable();
		final Rectangle outlineInTable = getOutlineInTableCoordniates();
		final JRootPane rootPane = SwingUtilities.getRootPane( swingTable );
		if ( rootPane == null ) {
			logger.warn( "Table seems not connected to component tree hierarchy!" );
			// Returns null for a table outside any window hierarchy, so callers must handle a null
			// outline.
			return null;
		}
		return SwingHelper.silentConvertRectangle( swingTable, outlineInTable, rootPane );
	}

	@Override
	public Screenshot createScreenshot() {
		// FIXME *** implement correctly
		return null;
	}

	/**
	 * Creates an outline for the row as a whole. It is just the union of all cell rectangles at time of this call.
	 *
	 * @return the outline rectangle of this row
	 */
	protected Rectangle getOutlineInTableCoordniates() {
		final JTable table = parent.getSwingTable();
		// Starts from column 0 whether or not it is visible, so the outline is never empty. The
		// loop below expects one child per current column.
		Rectangle outlineInTable = table.getCellRect( rowIdx, 0, true );
		final List<de.dalrarix.ui.components.Component<java.awt.Component>> cells = getChildComponents();
		final int columns = getColumnCount();
		for ( int column = 0; column < columns; column++ ) {
			final de.dalrarix.ui.components.Component<java.awt.Component> child = cells.get( column );
			if ( ( child instanceof AbstractTableCell ) && ( (AbstractTableCell) child ).isVisible() ) {
				outlineInTable = outlineInTable.union( table.getCellRect( rowIdx, column, true ) );
			}
		}
		return outlineInTable;
	}

	/**
	 * Checks if this TableRowPeer is visible in it's context (as far as the parent table is visible). Only the table
	 * itself is checked, no other parent components are considered.
	 *
	 * @return <code>true</code> if likely to be visible in it's context
	 */
	public boolean isVisible() {
		final JTable table = parent.getSwingTable();
		final Rectangle visibleRect = table.getVisibleRect();
		final int firstVisibleRow = table.rowAtPoint( visibleRect.getLocation() );

		visibleRect.translate( 0, visibleRect.height );
		// rowAtPoint gives -1 below the last row, which makes the offset negative. In that case the
		// last visible row falls back to getRowCount(). Visible rows 10 to 25 give an offset of 15,
		// a visible area within one row an offset of 0.
		final int lastVisibleRowOffset = table.rowAtPoint( visibleRect.getLocation() ) - firstVisibleRow;

		final int lastVisibleRow = lastVisibleRowOffset >= 0 ? firstVisibleRow + lastVisibleRowOffset : table.getRowCount();

		// Both bounds are inclusive, so rows cut off at either edge count as visible.
		return ( getRowIdx() >= firstVisibleRow ) && ( getRowIdx() <= lastVisibleRow );
	}

}
