/*
 * Draws a tree table with alternating row stripes behind its cells. The constructor makes the
 * table transparent so paint can fill stripe bands first and let them show through.
 * prepareRenderer then makes only selected cells opaque, so the selection background covers the
 * stripe. getSelectedNodes maps selected rows back to their tree nodes.
 */
package de.dalrarix.gui;

import com.jgoodies.jsdl.component.JGStripedTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

public class StripedTreeTable extends JXTreeTable {

	// ~ Static fields/initializers =============================================

	private static final long serialVersionUID = 1L;

	// ~ Constructors ===========================================================

	public StripedTreeTable( final TreeTableModel model ) {
		super( model );
		setRootVisible( false );
		setLeafIcon( null );

		// A non-opaque table with zero spacing and no grid lets the stripes from paint form
		// unbroken bands.
		setOpaque( false );
		setShowGrid( false );
		setIntercellSpacing( new Dimension( 0, 0 ) );
		// Stretching the table to the viewport height makes paint stripe the empty area below the
		// last row as well.
		setFillsViewportHeight( true );

		setDefaultRenderer( Boolean.class, new NonNullBooleanRenderer( this, getDefaultRenderer( String.class ) ) );
		setTreeCellRenderer( new StripedTreeCellRenderer( this ) );
	}

	// ~ Methods ================================================================

	/* (non-Javadoc)
	 * @see javax.swing.JTable#prepareRenderer(javax.swing.table.TableCellRenderer, int, int) */
	@Override
	public Component prepareRenderer( final TableCellRenderer renderer, final int row, final int column ) {
		final Component component = super.prepareRenderer( renderer, row, column );
		if ( component instanceof JComponent ) {
			final JComponent com = (JComponent) component;
			// Only selected cells paint their own background; unselected ones stay see-through to
			// the stripe underneath.
			com.setOpaque( isCellSelected( row, column ) );
			com.setBorder( JGStripedTable.RENDERER_BORDER );
		}
		return component;
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#paint(java.awt.Graphics) */
	@Override
	public void paint( final Graphics g ) {
		final Color baseColor = getBackground();
		final Color stripingColor = JGStripedTable.DEFAULT_STRIPES_ODD_COLOR;
		final int rowHeight = getRowHeight();

		final Rectangle clipBounds = g.getClipBounds();
		final int clipX = clipBounds.x;
		int clipY = clipBounds.y;
		final int clipWidth = clipBounds.width;
		final int clipHeight = clipBounds.height;
		final int clipBottom = clipY + clipHeight;
		int firstrow = 0;

		// Aligns painting to a row boundary: with rowHeight 20 and clipY 45, temp is 5, firstrow
		// is 2 and clipY becomes 40, so row 2's band starts at its true top.
		if ( 0 != clipY ) {
			final int temp = clipY % rowHeight;
			firstrow = clipY / rowHeight;
			clipY -= temp;
		}

		for ( int i = firstrow, y = clipY; y < clipBottom; i++, y += rowHeight ) {
			// Odd rows get the stripe colour and even rows the table background; in the example,
			// row 2 at y 40 is base and row 3 at y 60 is striped.
			g.setColor( ((i % 2) != 0) ? stripingColor : baseColor );
			g.fillRect( clipX, y, clipWidth, rowHeight );
		}

		// Now paint children
		super.paint( g );
	}

	/**
	 * Returns the last path component of each selected row, in the order getSelectedRows gives
	 * them; the list is empty when nothing is selected.
	 */
	public List<?> getSelectedNodes() {
		final List<Object> result = new ArrayList<Object>();
		final int[] selectedRows = getSelectedRows();
		for ( final int row : selectedRows ) {
			final TreePath pathForRow = getPathForRow( row );
			final Object lastPathComponent = pathForRow.getLastPathComponent();
			result.add( lastPathComponent );
		}
		return result;
	}

}
