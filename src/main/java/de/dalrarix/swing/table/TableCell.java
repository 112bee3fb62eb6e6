/*
 * Wraps a single JTable cell at a row and column of a parent row, giving its rendered or edited
 * component, its click and focus actions, and its attributes. While the JTable is editing this
 * exact cell, the cell's component and peer lookups switch to the editor component. Otherwise they
 * use the renderer output. Clicks are delegated to the owning Table, which targets the cell
 * rectangle. Editor wrappers are created anew on each call from the editor component.
 */
package de.dalrarix.swing.table;

import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.swing.UniquePathCreator;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.KeyModifier;
import de.dalrarix.ui.actions.MouseClickMode;
import de.dalrarix.ui.actions.ParameterizedAction;
import de.dalrarix.ui.components.Clickable;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.components.ComponentContainer;
import de.dalrarix.ui.descriptors.Attributes;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.descriptors.MutableAttributes;
import de.dalrarix.util.ReflectionUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableCell extends AbstractTableCell implements Clickable {

	private static final Logger logger = LoggerFactory.getLogger( TableCell.class );

	public static final String TABLECELL_SELECTED = "tableCellSelected";

	public TableCell( final TableRow parent, final int column, final UniquePathCreator<java.awt.Component> level, final Path path,
			final SwingEnvironment environment ) {
		super( parent, column, level, path, environment );
	}

	@Override
	public TableClickAction getClickAction( final MouseClickMode mode, final KeyModifier mod ) {
		// The screenshot source is passed to each new action along with the cell element, mode and
		// modifier, and a new action is built on every call.
		return new TableClickAction( getElement(), getEnvironment().getWindowsScreenshots(), mode, mod );
	}

	// provide component which is rendered in this cell.
	@Override
	protected java.awt.Component getCellComponent() {
		java.awt.Component comp = null;
		try {
			final JTable table = (JTable) getParent().getComponent();

			final int rowIdx = getRowIdx();
			final int columnIdx = getColumnIdx();

			// Focus is always passed as false, so the renderer produces the unfocused look while
			// the selected state follows the table's actual selection.
			final Object cellValue = table.getValueAt( rowIdx, columnIdx );
			final boolean selected = isSelected();
			final boolean focus = false;

			final TableCellRenderer renderer = table.getCellRenderer( rowIdx, columnIdx );

			// A missing renderer, a renderer exception or a null renderer result each fall back to
			// an empty JLabel, so callers never receive null.
			if ( renderer == null ) {
				return new JLabel( "" );
			}

			comp = renderer.getTableCellRendererComponent( table, cellValue, selected, focus, rowIdx, columnIdx );
		} catch ( final Exception e ) {
			logger.error( "Exception retrieving renderer component for table cell in column {}, ignoring cell.", getColumnIdx(), e );
			comp = new JLabel( "" );
		}

		if ( comp == null ) {
			comp = new JLabel( "" );
		}

		return comp;
	}

	/**
	 * Returns the editor component of this cell, or null if the table has no cell editor for it.
	 */
	private java.awt.Component getEditorComponent() {
		final Table parentTable = getParent().getParent();
		final JTable table = parentTable.getSwingTable();
		// While this cell is being edited, the table's live editor component is returned, so no
		// editor method is called that might reset the value.
		if ( isEditing() ) {
			return table.getEditorComponent();
		}
		final TableCellEditor cellEditor = table.getCellEditor( getRowIdx(), getColumnIdx() );
		if ( cellEditor == null ) {
			logger.warn( "Table {} returned null as cell editor for row {} and column {}.", parentTable, getRowIdx(), getColumnIdx() );
			return null;
		}

		// try the editor's getComponent() first, fall back to getTableCellEditorComponent()
		java.awt.Component editorComp;
		// The editor's getComponent is tried reflectively first. If that fails,
		// getTableCellEditorComponent is called with the editor's current value, which can reset
		// an ongoing edit, as the logged warning states.
		try {
			editorComp = (java.awt.Component) ReflectionUtilities.invokeMethod( cellEditor, "getComponent" );
		} catch ( final Exception e ) {
			logger.warn(
					"Calling getTableCellEditorComponent sets an initial value for the editor, which can cause the editor to stop editing and lose any partially edited value... "
							+ "find other way to retrieve CellEditor from {}.", cellEditor.getClass().getName() );
			editorComp = cellEditor.getTableCellEditorComponent( table, cellEditor.getCellEditorValue(), true, getRowIdx(), getColumnIdx() );
		}

		return editorComp;
	}

	@Override
	public java.awt.Component getComponent() {
		// The returned component depends on the edit state: the renderer-based component normally,
		// and the editor component while this cell is being edited.
		if ( !isEditing() ) {
			return super.getComponent();
		} else {
			return getEditorComponent();
		}
	}

	@Override
	public Component<java.awt.Component> getPeerComponent( final java.awt.Component comp ) {
		// only if the table cell is in edit mode and
		// the edited component is the same as the parameter
		// component
		if ( isEditing() && ( comp.equals( getEditorComponent() ) || comp.equals( super.getComponent() ) ) ) {
			// return the wrapped cell editor
			return retrieveCellEditor();
		} else {
			return super.getPeerComponent( comp );
		}
	}

	@Override
	protected String getContext() {
		final AbstractTableRow row = getParent();
		// The indexes are shown one-based in column/row order. For example, column 0 and row 2
		// give "(1/3) of " followed by the table.
		return "(" + ( getColumnIdx() + 1 ) + "/" + ( getRowIdx() + 1 ) + ") of " + row.getParent();
	}

	@Override
	public Attributes retrieveAttributes() {
		final MutableAttributes attrs = new MutableAttributes( super.retrieveAttributes() );
		attrs.put( TABLECELL_SELECTED, isSelected() );
		return attrs.immutable();
	}

	@Override
	public List<Action> getPossibleActions() {
		final List<Action> focusActions = new ArrayList<>( super.getPossibleActions() );

		final Component<java.awt.Component> cellEditor = retrieveCellEditor();

		if ( cellEditor == null ) {
			return focusActions;
		}

		// Only parameterized editor actions are kept, each wrapped so that the cell is focused
		// before the action runs. Other editor actions are dropped.
		for ( final Action action : cellEditor.getPossibleActions() ) {
			if ( action instanceof ParameterizedAction ) {
				focusActions.add( getFocusCellAction( (ParameterizedAction) action ) );
			}
		}
		return focusActions;
	}

	public ParameterizedAction getFocusCellAction( final ParameterizedAction action ) {
		return new TableCellFocusAction( getElement(), action );
	}

	@Override
	public void click() {
		click( MouseClickMode.Click, KeyModifier.NONE );
	}

	public void click( final MouseClickMode mode, final KeyModifier mod ) {
		final Table parentTable = getParent().getParent();
		// Each mode is forwarded to the matching Table method. The modifier is passed only for a
		// plain click, so double and right clicks always use no modifier. Any other mode does
		// nothing.
		switch ( mode ) {
			case Click:
				parentTable.doClick( getRowIdx(), getColumnIdx(), mod );
				break;
			case RightClick:
				parentTable.doRightClick( getRowIdx(), getColumnIdx() );
				break;
			case DoubleClick:
				parentTable.doDoubleClick( getRowIdx(), getColumnIdx() );
				break;
		}
	}

	/**
	 * Retrieves a component wrapping the editor component of this cell.
	 *
	 * @return a Component wrapping the editor component of the table cell
	 */
	private Component<java.awt.Component> retrieveCellEditor() {
		// get the editor component
		final java.awt.Component editorComp = getEditorComponent();
		if ( editorComp == null ) {
			return null;
		}

		// create new cell editor component
		final UniquePathCreator<java.awt.Component> level = new UniquePathCreator<>();
		final Path editorCompPath = Path.path( this.path, level.getPathElement( editorComp ) );
		return getEnvironment().newComponent( editorCompPath, editorComp );

	}

	@SuppressWarnings( "unchecked" )
	public Component<java.awt.Component> getCellEditor( final java.awt.Component peerComp ) {
		final Component<java.awt.Component> ce = retrieveCellEditor();
		if ( ce == null ) {
			return null;
		}
		if ( peerComp.equals( ce.getComponent() ) ) {
			return ce;
		}

		// When the wrapper does not match the peer itself, the search descends into the editor's
		// children if it is a container. Otherwise null is returned.
		if ( ce instanceof ComponentContainer<?> ) {
			return ((ComponentContainer<java.awt.Component>) ce).getPeerComponent( peerComp );
		}

		return null;
	}

	@SuppressWarnings( "unchecked" )
	public Component<java.awt.Component> getCellEditor( final IdentifyingAttributes att ) {
		final Component<java.awt.Component> ce = retrieveCellEditor();
		if ( ce == null ) {
			return null;
		}
		if ( ce.getIdentifyingAttributes().equals( att ) ) {
			return ce;
		}

		if ( ce instanceof ComponentContainer<?> ) {
			return ((ComponentContainer<java.awt.Component>) ce).getBestMatch( att );
		}

		// When the wrapper is not a container, it is returned even though its attributes did not
		// match, unlike the peer-component overload.
		return ce;
	}

	/**
	 * Initializes the cell editor on this position and starts editing the cell.
	 */
	public void initializeCellEditor() {
		final AbstractTableRow row = getParent();
		final Table table = row.getParent();
		final JTable swingTable = table.getSwingTable();
		// Two specific table and editor types, matched by class name, are driven reflectively. One
		// gets its selection changed, and the other is asked to focus its text field.
		if ( ReflectionUtilities.isInstanceOf( swingTable, "de.isb.svp.client.ut.matrix.controls.SelectableGrid" ) ) {
			ReflectionUtilities.invokeMethod( swingTable, "changeSelection", new Class[] { int.class, int.class, boolean.class, boolean.class },
					new Object[] { row.getRowIdx(), getColumnIdx(), false, false } );
		}
		final TableCellEditor cellEditor = swingTable.getCellEditor( getRowIdx(), getColumnIdx() );

		if ( ReflectionUtilities.isSubclassOf( cellEditor.getClass(), "de.isb.svp.client.ut.matrix.controls.UtMatrixCellEditor" ) ) {
			ReflectionUtilities.invokeMethod( cellEditor, "requestFocusInTextField", new Class[] { Boolean.class }, new Object[] { Boolean.TRUE } );
		}

		// The editor is primed with the model value before editCellAt is called. editCellAt also
		// sets the table's editing row and column, which isEditing reads.
		cellEditor.getTableCellEditorComponent( swingTable, swingTable.getValueAt( row.getRowIdx(), getColumnIdx() ), true, getRowIdx(), getColumnIdx() );

		// We also need to call editCellAt to set the editing field of the JTable
		swingTable.editCellAt( getRowIdx(), getColumnIdx() );
	}

	public void deinitializeCellEditor() {
		// deinitialize via the table's current cell editor, without exception:
		final JTable swingTable = getParent().getParent().getSwingTable();
		// The table's current editor is used rather than this cell's editor, so whichever cell is
		// being edited is stopped. A table that is not editing is left untouched.
		final TableCellEditor cellEditor = swingTable.getCellEditor();
		if ( cellEditor == null ) {
			return;
		}
		try {
			cellEditor.stopCellEditing();
		} catch ( final Exception e ) {
			logger.error( "Exception stopping cell-editing.", e );
		}
	}

	public boolean isSelected() {
		final JTable table = (JTable) getParent().getComponent();

		return table.isCellSelected( getRowIdx(), getColumnIdx() );
	}

	public boolean isEditing() {
		final Table parentTable = getParent().getParent();
		final JTable table = parentTable.getSwingTable();

		// The cell counts as editing only when the table is editing and both the editing row and
		// the editing column equal this cell's indexes.
		return ( table.isEditing() && ( table.getEditingRow() == getRowIdx() ) && table.getEditingColumn() == getColumnIdx() );
	}

}
