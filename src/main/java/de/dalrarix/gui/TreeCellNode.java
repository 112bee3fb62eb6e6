/*
 * Tree node with a fixed name and icon and no user object. TreeCellRenderer draws it through
 * TreeCell and forwards mouse, hover and selection events to its handle methods. Those methods are
 * empty, so a node reacts only when a subclass overrides them.
 */
package de.dalrarix.gui;

import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;

public class TreeCellNode extends DefaultMutableTreeNode implements TreeCell {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final Icon icon;

	public TreeCellNode( final String name, final Icon icon ) {
		// The user object stays null; display data comes from name and icon instead.
		super( null );
		this.name = name;
		this.icon = icon;
	}

	public void handleClick( final JTree tree, final MouseEvent e ) {}

	public void handlePress( final JTree tree, final MouseEvent e ) {}

	public void handleRelease( final JTree tree, final MouseEvent e ) {}

	public void handleSelectionChanged( final JTree tree, final TreeSelectionEvent e ) {}

	public void handleHoverEnter( final JTree tree ) {}

	public void handleHoverExit( final JTree tree ) {}

	@Override
	public Icon getIcon() {
		return icon;
	}

	@Override
	public String getName() {
		return name;
	}

}
