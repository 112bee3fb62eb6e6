/*
 * Wraps a Swing JTable as a container of row, header and column-control components for UI
 * automation. The rows are built in the constructor, up to a cap derived from a configured
 * child-component threshold. Those rows are the only ones that can be clicked, read or turned into
 * actions. Each cell action comes from the TableRow and TableCell wrappers, and mouse clicks go to
 * the environment's mouse at the cell rectangle. Peer lookup maps a raw AWT component back to the
 * column control, the header, the selected cell's editor or a row, in that order.
 */
package de.dalrarix.swing.table;

import com.google.common.base.Strings;

import de.dalrarix.Properties;
import de.dalrarix.swing.ComponentContainerImpl;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.swing.UniquePathCreator;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.KeyModifier;
import de.dalrarix.ui.actions.MouseClickMode;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.components.ComponentContainer;
import de.dalrarix.ui.descriptors.Attributes;
import de.dalrarix.ui.descriptors.MutableAttributes;
import de.dalrarix.util.ObjectUtil;
import de.dalrarix.util.ReflectionUtilities;
import de.dalrarix.values.Randomness;

import java.awt.Container;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The order of childComponents is an invariant that other methods rely on: the considered rows
 * come first at indexes 0..n-1, then the header and then the column control when present.
 * getTableCell and getTableClickAction index rows directly by this position.
 */
public class Table extends ComponentContainerImpl {

	private static final Logger logger = LoggerFactory.getLogger( Table.class );

	public static final String TABLE_COLUMN_COUNT = "tableColumnCount";
	public static final String TABLE_ROW_COUNT = "tableRowCount";
	public static final String TABLE_SELECTED_ROWS = "tableSelectedRows";
	public static final String TABLE_SELECTED_COLUMNS = "tableSelectedColumns";

	private final JTable table;
	private final TableHeader tableHeader;
	private final Component<java.awt.Component> columnControl;
	private final UniquePathCreator<java.awt.Component> level;

	public Table( final Path path, final JTable table, final Environment<java.awt.Component> environment ) {
		super( path, table, environment );
		this.table = table;
		level = new UniquePathCreator<>();

		// The header and column control must be assigned before the child list is built, because
		// retrieveChildComponents_betterImpl appends them after the rows. The same level is passed
		// to the header and the rows so that their path elements are created by one creator.
		tableHeader = table.getTableHeader() != null ? createTableHeader( table.getTableHeader(), level, path, environment ) : null;
		columnControl = getColumnControl();

		childComponents.addAll( retrieveChildComponents_betterImpl( level ) );
	}

	protected TableHeader createTableHeader( final JTableHeader header, final UniquePathCreator<java.awt.Component> level, final Path path,
			final Environment<java.awt.Component> environment ) {
		return new TableHeader( this, path, level, environment );
	}

	public void doClick( final int rowIdx, final int columnIdx, final KeyModifier mod ) {
		environment.getMouse().clickInRectangle( table, getCellBounds( rowIdx, columnIdx ), MouseClickMode.Click, mod );
	}

	public void doDoubleClick( final int rowIdx, final int columnIdx ) {
		environment.getMouse().clickInRectangle( table, getCellBounds( rowIdx, columnIdx ), MouseClickMode.DoubleClick, KeyModifier.NONE );
	}

	public void doRightClick( final int rowIdx, final int columnIdx ) {
		environment.getMouse().clickInRectangle( table, getCellBounds( rowIdx, columnIdx ), MouseClickMode.RightClick, KeyModifier.NONE );
	}

	/**
	 * An editable Boolean column gets a single click, which is enough to toggle a checkbox
	 * renderer. Every other editable column gets a double click, so one action is added per
	 * editable column of the given row.
	 */
	private List<Action> getActionsOnEditableColumnsOfRow( final int rowIdx ) {
		final List<Action> actions = new ArrayList<>();
		for ( int i = 0; i < getColumnCount(); i++ ) {
			if ( table.isCellEditable( rowIdx, i ) ) {
				if ( table.getColumnClass( i ).equals( Boolean.class ) ) {
					actions.add( getTableClickAction( rowIdx, i, MouseClickMode.Click, KeyModifier.NONE ) );
				} else {
					actions.add( getTableClickAction( rowIdx, i, MouseClickMode.DoubleClick, KeyModifier.NONE ) );
				}
			}
		}
		return actions;
	}

	private List<Action> getActionsOnNoneditableColumnsOfRow( final int rowIdx ) {
		final List<Action> actions = new ArrayList<>();
		for ( int i = 0; i < getColumnCount(); i++ ) {
			if ( !table.isCellEditable( rowIdx, i ) ) {
				actions.add( getTableClickAction( rowIdx, i, MouseClickMode.Click, KeyModifier.NONE ) );
			}
		}
		return actions;
	}

	protected Rectangle getCellBounds( final int rowIdx, final int columnIdx ) {
		return table.getCellRect( rowIdx, columnIdx, false );
	}

	protected Rectangle getRowBounds( final int rowIdx ) {
		// Only the row's y and height are kept from the cell rect, because x and width are
		// overwritten to span the table between its insets. For example, a width of 500 with
		// insets left 2 and right 3 gives x=2 and width=495.
		final Rectangle result = table.getCellRect( rowIdx, -1, true );
		final Insets insets = table.getInsets();

		result.x = insets.left;
		result.width = table.getWidth() - insets.left - insets.right;

		return result;
	}

	public int getColumnCount() {
		return table.getColumnCount();
	}

	/**
	 * The column names are joined with single spaces and trimmed on each step, so columns "A" and
	 * "B" give "A B", and a table with no columns gives an empty string.
	 */
	private String getHeaders() {
		String header = "";
		for ( int i = 0; i < table.getColumnCount(); i++ ) {
			header = header.trim() + " " + table.getModel().getColumnName( i );
		}
		return header.trim();
	}

	/**
	 * The actions are created by the {@link TableCell}. Only for tables with more cells than a configurable threshold we
	 * create a random subset for the considered rows.
	 */
	@Override
	public List<Action> getPossibleActions() {
		// Only the considered rows count here, so a table capped by the child threshold never
		// yields actions for rows beyond the cap.
		final int rows = getLimitedRowCount();
		if ( rows == 0 ) {
			return Collections.emptyList();
		}

		final int distinguishThreshold = Properties.getDistinguishBetweenValueThreshold();
		final List<Action> actions = new ArrayList<>();

		// Example with a threshold of 10 and 12 columns: atLeastHalf is 5, so the first 5
		// editable-column actions of one random row are added if that row has at least 5.
		// Non-editable actions at indexes 5 to 9 are added only if the row has at least 10. A
		// threshold of 0 yields an empty list.
		if ( getColumnCount() > distinguishThreshold ) { // if we have more columns than the threshold, get a random
			// subset
			final int row = Randomness.nextInt( rows );

			logger.debug( "Got {} more columns than threshold of {}, creating random subset on row {}.",
					getColumnCount() - distinguishThreshold, distinguishThreshold, row );
			final int atLeastHalf = distinguishThreshold / 2;
			// add editable actions for the first half of the threshold
			if ( atLeastHalf > 0 ) {
				final List<Action> editableActions = getActionsOnEditableColumnsOfRow( row );
				if ( editableActions.size() >= atLeastHalf ) {
					actions.addAll( editableActions.subList( 0, atLeastHalf ) );
				}
			}
			// add non-editable actions for the rest of the threshold
			if ( distinguishThreshold > atLeastHalf ) {
				final List<Action> noneditableActions = getActionsOnNoneditableColumnsOfRow( row );
				if ( noneditableActions.size() >= distinguishThreshold ) {
					actions.addAll( noneditableActions.subList( atLeastHalf, distinguishThreshold ) );
				}
			}
		} else {
			// Example with a threshold of 10: 4 columns by 3 rows is 12 cells, so only one random
			// row contributes its 4 actions. 2 columns by 3 rows is 6 cells, which is not above
			// 10, so all 6 cell actions are returned.
			if ( getColumnCount() * rows > distinguishThreshold ) { // if we have more cells than the threshold, get a
				// random subset
				final int row = Randomness.nextInt( rows );
				logger.debug( "Got {} more cells than threshold of {}, creating random subset.",
						getColumnCount() * rows - distinguishThreshold, distinguishThreshold );
				actions.addAll( getActionsOnEditableColumnsOfRow( row ) );
				actions.addAll( getActionsOnNoneditableColumnsOfRow( row ) );
			} else {
				for ( int rowIdx = 0; rowIdx < rows; rowIdx++ ) {
					actions.addAll( getActionsOnEditableColumnsOfRow( rowIdx ) );
					actions.addAll( getActionsOnNoneditableColumnsOfRow( rowIdx ) );
				}
			}
		}
		return actions;
	}

	private int getLimitedRowCount() {
		int additionalComponentCount = 0;
		if ( tableHeader != null ) {
			additionalComponentCount++;
		}
		if ( columnControl != null ) {
			additionalComponentCount++;
		}
		// The row count is derived from the child list rather than from the JTable, which gives
		// the number of considered rows after the optional header and column control are
		// subtracted.
		return childComponents.size() - additionalComponentCount;
	}

	public Action getTableClickAction( final int row, final int column, final MouseClickMode clickMode, final KeyModifier mod ) {
		final int rows = getLimitedRowCount();
		// Rows past the considered limit have no TableRow wrapper, so the request is logged and
		// null is returned. Callers that collect actions from this method therefore receive null
		// for out-of-range cells.
		if ( row < 0 || row >= rows || column < 0 || column >= getColumnCount() ) {
			// Table rows over getMaxChildComponentsThreshold() are not added.
			logger.error(
					"Clicked outside of the maximum specified table size {}. Clicked {} of max {}. Ignoring action.",
					Properties.getMaxChildComponentsThreshold(), row + 1, rows );
			return null;
		}
		final Component tableRow = childComponents.get( row );
		if ( tableRow instanceof TableRow ) {
			final TableCell cell = ((TableRow) tableRow).getCell( column );
			return cell.getClickAction( clickMode, mod );
		}
		return null;
	}

	@Override
	public String getTextWithComponents() {
		// Each row's text, and the header's text first when present, is followed by " // ". The
		// final trim drops only the trailing whitespace, so the result still ends with "//".
		String text = "";
		if ( tableHeader != null ) {
			text += tableHeader.getTextWithComponents() + " // ";
		}
		for ( final Component component : getChildComponents() ) {
			if ( component instanceof TableRow ) {
				final TableRow tableRow = (TableRow) component;
				text += tableRow.getTextWithComponents() + " // ";
			}
		}
		return text.trim();
	}

	@Override
	public String getText() {
		// The text is taken from the first non-empty source in this order: the tooltip, then the
		// component name, then the space-joined column headers.
		if ( !Strings.isNullOrEmpty( table.getToolTipText() ) ) {
			return table.getToolTipText();
		}
		if ( !Strings.isNullOrEmpty( getName() ) ) {
			return getName();
		}
		return getHeaders();
	}

	@Override
	protected boolean isTextIdentAttribute() {
		return true;
	}

	public String retrieveNewText( final int row, final int column ) {
		if ( !validRange( row, column ) ) {
			return "";
		}
		final TableCell tableCell = getTableCell( row, column );
		final String text = tableCell.getTextWithComponents();
		// Text that looks like a default Object.toString with an identity hash is rejected with an
		// exception, because such a value would differ between runs.
		if ( ObjectUtil.isObjectToString( text ) ) {
			throw new RuntimeException( "Attributes are unstable as hash value changes between runs: " + text + " was returned by "
					+ tableCell.getClass().getName() + ".getText()." );
		}
		// An empty rendering of a Boolean cell is turned into "true" or "false", so checkbox cells
		// still give a comparable text.
		if ( ( text == null || text.isEmpty() ) && ( table.getValueAt( row, column ) instanceof Boolean ) ) {
			return (boolean) table.getValueAt( row, column ) ? "true" : "false";
		}
		return text;
	}

	@Override
	protected boolean isTransparent() {
		return false;
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public Component<java.awt.Component> getPeerComponent( final java.awt.Component comp ) {
		// find column control or header comp
		final Component<java.awt.Component> columnControlComp = getColumnControl();
		if ( columnControlComp != null && comp.equals( columnControlComp.getComponent() ) ) {
			return columnControlComp;
		}
		final Component<java.awt.Component> headerComp = getTableHeader();
		if ( headerComp != null ) {
			if ( headerComp.getComponent().equals( comp ) ) {
				return headerComp;
			}
			if ( headerComp instanceof ComponentContainer ) {
				final Component<java.awt.Component> result = ((ComponentContainer<java.awt.Component>) headerComp).getPeerComponent( comp );
				if ( result != null ) {
					return result;
				}
			}
		}

		// assume its in cell component editor
		return findPeerComponentInTableCell( comp );
	}

	private Component<java.awt.Component> findPeerComponentInTableCell( final java.awt.Component comp ) {
		// Only the selected cell's editor is checked directly. When nothing is selected,
		// getSelectedRow returns -1, validRange rejects it, and no rows are searched.
		final int rowIdx = table.getSelectedRow();
		final int columnIdx = table.getSelectedColumn();
		if ( !validRange( rowIdx, columnIdx ) ) {
			return null;
		}

		// search in cell editor
		final TableCell tableCell = getTableCell( rowIdx, columnIdx );
		final Component<java.awt.Component> cellEditor = tableCell.getCellEditor( comp );
		// When the editor itself matches, the cell wrapper is returned rather than the editor
		// wrapper.
		if ( cellEditor != null && cellEditor.getComponent().equals( comp ) ) {
			return tableCell;
		}

		// search components in the rest of the table
		for ( final Component c : childComponents ) {
			if ( c instanceof TableRow ) {
				final TableRow tableRow = (TableRow) c;
				final Component<java.awt.Component> result = tableRow.getPeerComponent( comp );
				if ( result != null ) {
					return result;
				}
			}
		}

		return null;
	}

	@Override
	public boolean isTargetable() {
		return false;
	}

	public TableCell getTableCell( final int row, final int column ) {
		// The index is used directly, relying on the rows being first in childComponents. Callers
		// are expected to check validRange first, as retrieveNewText does.
		final TableRow tableRow = (TableRow) childComponents.get( row );
		return tableRow.getCell( column );
	}

	@Override
	protected List<? extends Component<java.awt.Component>> retrieveChildComponents( final Container comp, final Path path ) {
		// children are collected in retrieveChildComponents_betterImpl()
		return Collections.emptyList();
	}

	protected List<Component<java.awt.Component>> retrieveChildComponents_betterImpl( final UniquePathCreator<java.awt.Component> level ) {
		final List<Component<java.awt.Component>> result = new ArrayList<>();

		// add rows
		final int rows = getMaxConsideredRows();
		for ( int row = 0; row < rows; row++ ) {
			result.add( new TableRow( this, row, level, path, environment ) );
		}

		// add header
		if ( tableHeader != null ) {
			result.add( tableHeader );
		}
		if ( columnControl != null ) {
			result.add( columnControl );
		}

		return result;
	}

	/**
	 * Calculates the max considered rows for the current table size and the max child components threshold.
	 */
	private int getMaxConsideredRows() {
		final int rows = table.getRowCount();
		final int columns = table.getColumnCount();
		// Each row is costed as columns plus one components. For example, a threshold of 1000 with
		// 9 columns allows 100 rows, and a larger table is cut to its first 100 rows with a
		// warning.
		final int maxRows = Properties.getMaxChildComponentsThreshold() / (columns + 1);
		if ( rows <= maxRows ) {
			return rows;
		}
		logger.warn(
				"We ran into max child components threshold of {}. Will only use {} rows of {} in table '{}'.",
				Properties.getMaxChildComponentsThreshold(), maxRows, rows, getText() );
		return maxRows;
	}

	public Component<java.awt.Component> getTableHeader() {
		return tableHeader;
	}

	private Component<java.awt.Component> getColumnControl() {
		// The type check and the call are reflective, so this path is taken only for a JXTable
		// whose isColumnControlVisible returns true. Any failure while fetching or wrapping the
		// control is logged and yields null.
		if ( ReflectionUtilities.isInstanceOf( table, "org.jdesktop.swingx.JXTable" )
				&& (Boolean) ReflectionUtilities.invokeMethod( table, "isColumnControlVisible" ) ) {
			try {
				final JComponent columnControl = (JComponent) ReflectionUtilities.invokeMethod( table, "getColumnControl" );
				// A fresh path creator is used here, so the control's path element is not drawn
				// from the shared level that the rows use.
				final UniquePathCreator<java.awt.Component> level = new UniquePathCreator<>();
				return environment.newComponent( Path.path( path, level.getPathElement( columnControl ) ), columnControl );
			} catch ( final Exception e ) {
				logger.warn( "Exception getting columnControl for table {}:", this, e );
				return null;
			}
		}
		return null;
	}

	@Override
	public Attributes retrieveAttributes() {
		final MutableAttributes attrs = new MutableAttributes();
		attrs.put( TABLE_COLUMN_COUNT, getColumnCount() );
		// The full row count is recorded only when the table was capped, meaning it has more rows
		// than the considered wrappers.
		if ( table.getRowCount() > getLimitedRowCount() ) {
			attrs.put( TABLE_ROW_COUNT, table.getRowCount() );
		}
		if ( table.getSelectedRowCount() > 0 ) {
			attrs.put( TABLE_SELECTED_ROWS, Arrays.toString( table.getSelectedRows() ) );
		}
		if ( table.getSelectedColumnCount() > 0 ) {
			attrs.put( TABLE_SELECTED_COLUMNS, Arrays.toString( table.getSelectedColumns() ) );
		}
		return attrs.immutable();
	}

	/**
	 * Unlike getValueAt, this method takes the column index before the row index. Exceptions
	 * thrown by the model are logged and swallowed, so a failed set leaves no trace for the
	 * caller.
	 */
	public void setValueAt( final int columnIdx, final int rowIdx, final Object newValue ) {
		try {
			table.setValueAt( newValue, rowIdx, columnIdx );
		} catch ( final Exception e ) {
			logger.error( "Exception setting value {} at cell (" + columnIdx + ", " + rowIdx + ") in table {}.", newValue, this, e );
		}

	}

	public Object getValueAt( final int rowIdx, final int columnIdx ) {
		if ( !validRange( rowIdx, columnIdx ) ) {
			return null;
		}
		try {
			return table.getValueAt( rowIdx, columnIdx );
		} catch ( final Exception e ) {
			logger.error( "Exception getting value from cell ({}, {}) in table {}.", columnIdx, rowIdx, this, e );
			return null;
		}
	}

	/**
	 * The row is checked against the considered row count, not the JTable's row count, so rows
	 * beyond the child threshold count as out of range.
	 */
	protected boolean validRange( final int rowIdx, final int columnIdx ) {
		return !( columnIdx < 0 || rowIdx < 0 ) && rowIdx < getLimitedRowCount() && columnIdx < getColumnCount();
	}

	public JTable getSwingTable() {
		return table;
	}

	public int[] getSelectedRows() {
		return table.getSelectedRows();
	}

	public int getFirstSelectedRow() {
		// When no row is selected, 0 is returned with an error log, so callers always get a usable
		// index even on an empty selection.
		int result = table.getSelectedRow();
		if ( result == -1 ) {
			logger.error( "getSelectedRow() returned -1, using 0 instead..." );
			result = 0;
		}
		return result;
	}

	public int[] getSelectedColumns() {
		return table.getSelectedColumns();
	}

	public int getFirstSelectedColumn() {
		// The column getter follows the same rule as the row getter: -1 becomes 0 after an error
		// is logged.
		int result = table.getSelectedColumn();
		if ( result == -1 ) {
			logger.error( "getSelectedColumn() returned -1, using 0 instead..." );
			result = 0;
		}
		return result;
	}

	/**
	 * Provides easy connection to Swing implementation.
	 */
	public SwingEnvironment getSwingEnvironment() {
		return environment;
	}

}
