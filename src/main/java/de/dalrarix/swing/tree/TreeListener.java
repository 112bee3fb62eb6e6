/*
 * Records user interaction with JTrees. A mouse press builds a TreeClickAction for the chosen row
 * and registers this listener as a pending action creator with the recorder. Presses that arrive
 * while that action is still pending are folded into it through applyMouseEvent. Expansions and
 * collapses made by the user are added as TreeExpansionActions directly, and programmatic ones are
 * skipped. Drag and drop on the same JTree is handled by a DragDropListener that is attached and
 * detached together with this listener.
 */
package de.dalrarix.swing.tree;

import de.dalrarix.swing.AbstractActionCreatingListener;
import de.dalrarix.swing.ComponentContainerUtil;
import de.dalrarix.swing.EventRecorder;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.swing.dnd.DragDropListener;
import de.dalrarix.ui.actions.MouseClickMode;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TreeListener extends AbstractActionCreatingListener implements TreeExpansionListener {

	private static final Logger logger = LoggerFactory.getLogger( TreeListener.class );

	private final DragDropListener dndListener;

	public TreeListener( final EventRecorder eventRecorder, final SwingEnvironment environment ) {
		super( eventRecorder, environment );
		dndListener = new DragDropListener( eventRecorder, environment );
	}

	@Override
	public void mousePressed( final MouseEvent e ) {
		eventObject = e;
		// While a click action is pending, a later press updates it rather than starting a new
		// one.
		if ( clickAction != null ) {
			clickAction = clickAction.applyMouseEvent( e );
		} else {
			clickAction = getClickAction( e );

			if ( clickAction != null ) {
				eventRecorder.addActionCreator( this, 500 );
			}
		}
	}

	private TreeClickAction getClickAction( final MouseEvent e ) {
		if ( environment.isHandledElsewhere( e, null ) ) {
			return null;
		}
		// Windows are reloaded before the peer lookup, so the lookup runs against freshly loaded
		// windows.
		environment.reloadWindows();
		final JTree tree = (JTree) e.getSource();
		final Tree retestTree = (Tree) environment.getComponentPeerFor( tree );
		// A JTree without a peer is logged with the path of the deepest known component under the
		// click, and no action is produced.
		if ( retestTree == null ) {
			final String path = ComponentContainerUtil.getPathOfDeepestKnownComponentAt( environment.getActiveWindow(),
					e );
			final String pathBelow = ComponentContainerUtil.getWouldBePathOfUnpeered( tree );
			logger.error(
					"No peer found for JTree {}, "
							+ "ignoring event {}. Path to last known parent would be {}, below {}.", //
					tree, e, path, pathBelow );
			return null;
		}

		final MouseClickMode clickMode = MouseClickMode.fromMouseEvent( e );
		final int rowIndex = getRowBasedOnClickMode( e, clickMode, tree );
		logger.info( "Clicked on tree row {} with mode {}", rowIndex, clickMode );
		// A row of -1 means the press hit no row, so nothing is recorded.
		if ( rowIndex < 0 ) {
			return null;
		}
		return retestTree.getTreeClickAction( rowIndex, clickMode );
	}

	/**
	 * A right-click takes the row under the pointer. Other modes prefer the lead selection row,
	 * e.g. lead row 3 with a press on row 5 gives 3, and fall back to the pointer's row only when
	 * there is no lead row (-1).
	 */
	private int getRowBasedOnClickMode( final MouseEvent e, final MouseClickMode clickMode, final JTree tree ) {
		if ( clickMode == MouseClickMode.RightClick ) {
			return tree.getRowForLocation( e.getX(), e.getY() );
		} else {
			final int leadSelectionRow = tree.getSelectionModel().getLeadSelectionRow();
			return leadSelectionRow >= 0 ? leadSelectionRow : tree.getRowForLocation( e.getX(), e.getY() );
		}
	}

	@Override
	public void addListenerTo( final Component component ) {
		// The drag-and-drop listener goes onto the same component, so both are attached and
		// removed together.
		dndListener.addListenerTo( component );
		((JTree) component).addTreeExpansionListener( this );
		((JTree) component).addMouseListener( this );
	}

	@Override
	public void removeListenerFrom( final Component component ) {
		dndListener.removeListenerFrom( component );
		((JTree) component).removeTreeExpansionListener( this );
		((JTree) component).removeMouseListener( this );
	}

	@Override
	public void treeExpanded( final TreeExpansionEvent event ) {
		if ( environment.isHandledElsewhere( event, null ) ) {
			return;
		}

		// Only expansions that isTreeChangedManually accepts are recorded.
		if ( !isTreeChangedManually( event ) ) {
			logger.info( "Ignoring programmatic JTree expansion." );
			return;
		}
		final JTree tree = (JTree) event.getSource();
		final Tree retestTree = (Tree) environment.getComponentPeerFor( tree );
		if ( retestTree == null ) {
			logger.error( "No peer found for component {}. Not recording action!", tree );
			return;
		}
		final TreePath path = event.getPath();
		logger.info( "Tree {} expanded!", retestTree );
		// The event's path is mapped to its current row to find the TreeRow for the action.
		eventRecorder.addAction( retestTree.getTreeExpansionAction( path, true ), event );
	}

	@Override
	public void treeCollapsed( final TreeExpansionEvent event ) {
		if ( environment.isHandledElsewhere( event, null ) ) {
			return;
		}
		// Only collapses that isTreeChangedManually accepts are recorded.
		if ( !isTreeChangedManually( event ) ) {
			logger.info( "Ignoring programmatic JTree collapsing." );
			return;
		}
		final JTree tree = (JTree) event.getSource();
		final Tree retestTree = (Tree) environment.getComponentPeerFor( tree );
		if ( retestTree == null ) {
			logger.error( "No peer found for component {}. Not recording action!", tree );
			return;
		}
		logger.info( "Tree {} collapsed!", retestTree );
		final TreePath path = event.getPath();
		eventRecorder.addAction( retestTree.getTreeExpansionAction( path, false ), event );
	}

}
