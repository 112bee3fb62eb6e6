/*
 * Draws tree rows from TreeCell nodes, or from DefaultMutableTreeNode user objects holding an Icon
 * or a String, and paints a full-width band behind the hovered or selected row. The same object
 * listens to mouse motion to track the node under the pointer in hoveredNode, which rendering then
 * reads. Clicks, presses, releases, hover changes and selection changes are forwarded to the
 * TreeCellNode involved. install must be called once so the tree uses this renderer and delivers
 * the events.
 */
package de.dalrarix.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeCellRenderer extends DefaultTreeCellRenderer
		implements MouseListener, MouseMotionListener, TreeSelectionListener {

	/**
	 * Horizontal inset in pixels of the highlight band from both sides of the tree.
	 */
	private static final int INDENT = 10;

	private static final long serialVersionUID = 1L;

	private final JTree tree;

	private boolean hovered;

	/**
	 * Node under the pointer, or null; rendering compares each value to it, and the mouse handlers
	 * read and update it.
	 */
	private TreeNode hoveredNode;

	public TreeCellRenderer( final JTree tree ) {
		super();
		this.tree = tree;
	}

	/**
	 * The constructor registers nothing, so without this call the renderer is neither used nor
	 * told about mouse or selection events.
	 */
	public void install() {
		tree.setCellRenderer( this );
		tree.addTreeSelectionListener( this );
		tree.addMouseListener( this );
		tree.addMouseMotionListener( this );
	}

	@Override
	public Component getTreeCellRendererComponent( final JTree tree, final Object value, final boolean sel,
			final boolean expanded, final boolean leaf, final int row, final boolean hasFocus ) {

		Icon icon = null;
		String text = null;
		if ( value instanceof TreeCell ) {
			final TreeCell node = (TreeCell) value;
			icon = node.getIcon();
			text = node.getName();
		} else if ( value instanceof DefaultMutableTreeNode ) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			final Object obj = node.getUserObject();
			if ( obj instanceof Icon ) {
				icon = (Icon) obj;
			} else if ( obj instanceof String ) {
				text = (String) obj;
			}
		}

		// A value with neither icon nor text gets no highlight: both flags are cleared so
		// paintComponent skips the band.
		if ( (icon == null) && (text == null) ) {
			hovered = false;
			selected = false;
		} else {
			hovered = value.equals( hoveredNode );
			if ( icon == null ) {
				// Text-only cells keep the tree's selection and focus state. leaf is passed as
				// false, but the default icon chosen from it is replaced by setIcon below anyway.
				super.getTreeCellRendererComponent( tree, value, sel, expanded, false, row, hasFocus );
				setForeground( sel ? getTextSelectionColor() : Color.WHITE );
			} else {
				// Icon cells are always rendered as unselected and unfocused, so the inherited
				// selected flag stays false and only hover can draw a band.
				super.getTreeCellRendererComponent( tree, value, false, expanded, false, row, false );
				setForeground( null );
			}
		}

		setOpaque( false );

		setBackgroundNonSelectionColor( ReTestLayouts.TREE_BACKGROUND_COLOR );
		setTextSelectionColor( ReTestLayouts.TREE_SELECTION_TEXT_COLOR );
		setBackgroundSelectionColor( null );
		setBorderSelectionColor( null );

		setIcon( icon );
		setText( text );
		setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

		return this;
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics) */
	@Override
	protected void paintComponent( final Graphics g ) {
		if ( selected || hovered ) {
			// Working on a copy keeps the changed colour and clip out of the graphics that
			// super.paintComponent uses.
			final Graphics subGraphics = g.create();
			final Rectangle treeBounds = tree.getBounds();
			// Width is computed before x is shifted. Example: a tree at x 0 with width 300 gives x
			// 10 and width 280; for a cell at x 40, x becomes -30, so the band starts at the
			// tree's inset, left of the cell.
			int x = treeBounds.x + INDENT;
			int width = treeBounds.width - x - INDENT;

			// The coordinates of the given graphics object are relative to this cell.
			// Unindent them:
			x -= getX();

			// Fill the row background across the tree width:
			subGraphics.setColor( selected ? ReTestLayouts.TREE_SELECTION_COLOR : ReTestLayouts.TREE_HOVER_COLOR );
			subGraphics.setClip( x, 0, width, getHeight() );
			subGraphics.fillRect( x, 0, width, getHeight() );
			subGraphics.dispose();
		}

		super.paintComponent( g );
	}

	@Override
	public void mouseDragged( final MouseEvent e ) {
		mouseMoved( e );
	}

	@Override
	public void mouseMoved( final MouseEvent e ) {
		// Only the vertical position decides the hover. The closest row is accepted when the
		// pointer's y lies within its bounds, so a point beside the label still counts. A point
		// below the last row, which getClosestPathForLocation still maps to that row, clears the
		// hover.
		final TreePath path = tree.getClosestPathForLocation( e.getX(), e.getY() );
		if ( path != null ) {
			final Rectangle pathBounds = tree.getPathBounds( path );
			if ( pathBounds.contains( pathBounds.x, e.getY() ) ) {
				final Object lastPathComponent = path.getLastPathComponent();
				if ( lastPathComponent instanceof TreeNode ) {
					final TreeNode curNode = (TreeNode) lastPathComponent;
					// Skipping an unchanged node avoids repainting and re-firing hover enter on
					// every move inside the same row.
					if ( (curNode != null) && !curNode.equals( hoveredNode ) ) {
						setHoveredNode( curNode );
					}
				}
			} else {
				setHoveredNode( null );
			}
		} else {
			setHoveredNode( null );
		}
	}

	private void setHoveredNode( final TreeNode node ) {
		// Nothing to do when no node was hovered and none will be.
		if ( (hoveredNode == null) && (node == null) ) {
			return;
		}
		final TreeModel model = tree.getModel();
		// Only a DefaultTreeModel is handled; with any other model the hovered node is never
		// updated.
		if ( model instanceof DefaultTreeModel ) {
			final DefaultTreeModel treeModel = (DefaultTreeModel) model;
			if ( hoveredNode != null ) {
				// nodeChanged repaints the old row without its band and then the new row with it.
				// Hover exit fires before hoveredNode changes, and hover enter fires after.
				treeModel.nodeChanged( hoveredNode );
				if ( hoveredNode instanceof TreeCellNode ) {
					((TreeCellNode) hoveredNode).handleHoverExit( tree );
				}
			}
			hoveredNode = node;
			if ( node != null ) {
				treeModel.nodeChanged( node );
				if ( hoveredNode instanceof TreeCellNode ) {
					((TreeCellNode) hoveredNode).handleHoverEnter( tree );
				}
			}
		}
	}

	@Override
	public void mouseClicked( final MouseEvent e ) {
		if ( hoveredNode instanceof TreeCellNode ) {
			((TreeCellNode) hoveredNode).handleClick( tree, e );
		}
	}

	@Override
	public void mousePressed( final MouseEvent e ) {
		if ( hoveredNode != null ) {
			// Pressing on a hovered row selects it, so the handlePress below sees the new
			// selection.
			final TreePath path = tree.getClosestPathForLocation( e.getX(), e.getY() );
			tree.setSelectionPath( path );
		}

		// Selection may have been updated in case node was hovered:
		if ( hoveredNode instanceof TreeCellNode ) {
			((TreeCellNode) hoveredNode).handlePress( tree, e );
		}
	}

	@Override
	public void mouseReleased( final MouseEvent e ) {
		if ( hoveredNode instanceof TreeCellNode ) {
			((TreeCellNode) hoveredNode).handleRelease( tree, e );
		}
	}

	@Override
	public void mouseEntered( final MouseEvent e ) {}

	@Override
	public void mouseExited( final MouseEvent e ) {
		// Leaving the tree clears the hover so no band stays behind.
		setHoveredNode( null );
	}

	@Override
	public void valueChanged( final TreeSelectionEvent e ) {
		// Only the last selected node is told about the change, and only when it is a
		// TreeCellNode.
		final Object lastPathComponent = tree.getLastSelectedPathComponent();
		if ( lastPathComponent instanceof TreeCellNode ) {
			((TreeCellNode) lastPathComponent).handleSelectionChanged( tree, e );
		}
	}
}
