/*
 * Checks that the striped tree table renders a check box for a Boolean column cell only when that
 * cell holds a value. The anonymous model has a root whose children are the Integer indices 0 and
 * 1 into accepted; column 1 is typed Boolean and column 0 is typed String.
 */
package de.dalrarix.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;
import org.junit.Test;

public class StripedTreeTableTest {

	@Test
	public void boolean_cells_show_a_check_box_and_cells_without_value_none() {
		// The first child's cell holds true and the second child's cell holds null; only the first
		// is expected to render as a check box.
		final List<Boolean> accepted = Arrays.asList( true, null );
		final StripedTreeTable table = new StripedTreeTable( new AbstractTreeTableModel( "root" ) {

			@Override
			public int getColumnCount() {
				return 2;
			}

			@Override
			public Class<?> getColumnClass( final int column ) {
				return column == 1 ? Boolean.class : String.class;
			}

			@Override
			public Object getValueAt( final Object node, final int column ) {
				// Each child node is its own index, so column 1 reads accepted at that index and
				// column 0 shows the index as text.
				return column == 1 ? accepted.get( (Integer) node ) : node.toString();
			}

			@Override
			public Object getChild( final Object parent, final int index ) {
				return index;
			}

			@Override
			public int getChildCount( final Object parent ) {
				return parent.equals( "root" ) ? accepted.size() : 0;
			}

			@Override
			public int getIndexOfChild( final Object parent, final Object child ) {
				return (Integer) child;
			}
		} );

		assertTrue( table.prepareRenderer( table.getCellRenderer( 0, 1 ), 0, 1 ) instanceof JCheckBox );
		assertFalse( table.prepareRenderer( table.getCellRenderer( 1, 1 ), 1, 1 ) instanceof JCheckBox );
	}
}
