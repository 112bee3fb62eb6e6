/*
 * Presents a flat list of rows as a SwingX tree table. Each row is a direct child of an invisible
 * HiddenRoot and has no children of its own. Any change to rows (add, remove or content change)
 * fires a new-root event so the whole table reloads, then calls the onRowsChanged hook. Subclasses
 * supply cell values and change the table only by editing rows.
 */
package de.dalrarix.gui;

import com.jgoodies.common.collect.ArrayListModel;

import java.util.Arrays;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

public abstract class RootlessTreeTableModel<T> extends AbstractTreeTableModel {

	protected final ArrayListModel<T> rows = new ArrayListModel<>();
	private final List<String> columnNames;

	public RootlessTreeTableModel( final List<String> columnNames ) {
		super( new HiddenRoot() );

		rows.addListDataListener( new ListDataListener() {
			@Override
			public void intervalRemoved( final ListDataEvent e ) {
				// A whole-root event instead of a precise remove event makes the table reread
				// every row, whatever the change.
				modelSupport.fireNewRoot();

				onRowsChanged();
			}

			@Override
			public void intervalAdded( final ListDataEvent e ) {
				modelSupport.fireNewRoot();

				onRowsChanged();
			}

			@Override
			public void contentsChanged( final ListDataEvent e ) {
				modelSupport.fireNewRoot();

				onRowsChanged();
			}
		} );

		// Its size fixes getColumnCount, and getColumnName indexes into it, so an index outside it
		// throws.
		this.columnNames = columnNames;
	}

	public RootlessTreeTableModel( final String... columnNames ) {
		this( Arrays.asList( columnNames ) );
	}

	protected void onRowsChanged() {
		// Hook for subclasses; does nothing by default.
	}

	@Override
	public String getColumnName( final int column ) {
		return columnNames.get( column );
	}

	@Override
	public int getColumnCount() {
		return columnNames.size();
	}

	@Override
	public Object getChild( final Object parent, final int index ) {
		// Only the hidden root has children; any row passed as parent returns null here and zero
		// children below, so rows are leaves.
		if ( parent instanceof HiddenRoot ) {
			return rows.get( index );
		} else {
			return null;
		}
	}

	@Override
	public int getChildCount( final Object parent ) {
		if ( parent instanceof HiddenRoot ) {
			return rows.getSize();
		} else {
			return 0;
		}
	}

	@Override
	public int getIndexOfChild( final Object parent, final Object child ) {
		// Index lookup is not supported; always returns 0
		return 0;
	}

	/**
	 * Marker type for the root; the instanceof checks depend on it, so a row that is itself a
	 * HiddenRoot would be treated as the root.
	 */
	protected static class HiddenRoot {
	}
}
