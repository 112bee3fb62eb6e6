/*
 * Renders the tree column of a StripedTreeTable as a plain label. It takes its text from the
 * table's model, and its text colour from the table's own selection state rather than from the
 * selected flag the tree passes in. One instance serves every row, so each call resets border,
 * colour and text before returning itself.
 */
package de.dalrarix.gui;

import com.jgoodies.jsdl.component.JGStripedTable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;

class StripedTreeCellRenderer extends JLabel implements javax.swing.tree.TreeCellRenderer {

	// ~ Static fields/initializers =============================================

	private static final long serialVersionUID = 1L;

	// ~ Instance fields ========================================================

	final StripedTreeTable table;

	// ~ Constructors ===========================================================

	StripedTreeCellRenderer( final StripedTreeTable table ) {
		this.table = table;
	}

	// ~ Methods ================================================================

	/* (non-Javadoc)
	 * @see
	 * javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
	 * java.lang.Object, boolean, boolean, boolean, int, boolean) */
	@Override
	public Component getTreeCellRendererComponent( final JTree tree, final Object node, final boolean selected,
			final boolean expanded, final boolean leaf, final int row, final boolean hasFocus ) {
		setBorder( JGStripedTable.RENDERER_BORDER );
		// Column 0 is checked because the tree occupies the first column; selected rows get white
		// text, all others black.
		setForeground( table.isCellSelected( row, 0 ) ? Color.WHITE : Color.BLACK );
		final Object value = table.getTreeTableModel().getValueAt( node, 0 );
		// A null model value shows as an empty label.
		setText( value != null ? value.toString() : "" );
		return this;
	}
}
