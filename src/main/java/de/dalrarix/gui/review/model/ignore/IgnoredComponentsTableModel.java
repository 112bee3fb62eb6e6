/*
 * Adapts the list of ignore-file lines into a single-column table whose column is titled with
 * RecheckIgnoreUtil.IGNORE_FILE.
 */
package de.dalrarix.gui.review.model.ignore;

import com.jgoodies.binding.adapter.AbstractTableAdapter;
import com.jgoodies.common.collect.ArrayListModel;

import de.dalrarix.recheck.ignore.RecheckIgnoreUtil;

/**
 * One column: the lines of the ignore file.
 */
public class IgnoredComponentsTableModel extends AbstractTableAdapter<String> {

	private static final long serialVersionUID = 1L;

	public IgnoredComponentsTableModel( final RecheckIgnoreModel model, final ArrayListModel<String> lines ) {
		super( lines, RecheckIgnoreUtil.IGNORE_FILE );
	}

	@Override
	public Object getValueAt( final int rowIndex, final int columnIndex ) {
		// The column index is not used; each row's value is the whole line string.
		return getRow( rowIndex );
	}
}
