/*
 * Represents one shown row of a Tree as a component. Its text and attributes come from the
 * component that the JTree's cell renderer returns for that row, wrapped as a single child
 * component. The constructor assigns rowIdx, then path, then child, then text, then element, and
 * each step reads fields set by the ones before it. A row's own level creator names the rows
 * nested under it. Besides the child's actions, each row offers a click, a double-click and a
 * right-click on itself.
 */
package de.dalrarix.swing.tree;

import de.dalrarix.swing.ComponentContainerUtil;
import de.dalrarix.swing.SwingComponent;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.swing.UniquePathCreator;
import de.dalrarix.swing.dnd.AbstractDragAction;
import de.dalrarix.swing.dnd.AbstractDropAction;
import de.dalrarix.swing.dnd.DefaultDropAction;
import de.dalrarix.swing.ui.descriptors.IdentifyingSwingAttributes;
import de.dalrarix.swing.util.SwingHelper;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.MouseClickMode;
import de.dalrarix.ui.components.Clickable;
import de.dalrarix.ui.components.ComponentContainer;
import de.dalrarix.ui.descriptors.Attributes;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.ElementUtil;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.descriptors.MutableAttributes;
import de.dalrarix.ui.image.Screenshot;
import de.dalrarix.util.CodeLocationUtil;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeRow implements SwingComponent, Clickable, ComponentContainer<Component> {

	/**
	 * Attribute key holding whether the row's path is selected in the JTree.
	 */
	public static final String STATE_CRITERIA_TREEROW_SELECTED = "treeRowSelected";
	private static final String PATH_ELEMENT = "row";

	private final Tree tree;
	/**
	 * Fixed at construction from getRowForPath and used both as the JTree row number and as the
	 * Tree's child index.
	 */
	private final int rowIdx;
	private final TreePath treePath;
	private final Path path;
	private final de.dalrarix.ui.components.Component<Component> child;
	private final Element element;
	/**
	 * Path-element creator for the rows nested under this one, separate from the creator this row
	 * was itself named with.
	 */
	private final UniquePathCreator<Component> level;
	private final String text;
	private final SwingEnvironment environment;

	public TreeRow( final Tree tree, final TreePath treePath, final TreeRow parentRow, final Path parentPath,
			final UniquePathCreator<Component> level, final SwingEnvironment environment ) {
		final JTree component = (JTree) tree.getComponent();
		this.environment = environment;
		this.tree = tree;
		this.treePath = treePath;
		rowIdx = component.getRowForPath( treePath );
		path = getPathBasedOnRow( parentRow, parentPath, level );
		// The child is built from the renderer component with this row's path, so its attributes
		// reflect how the row was rendered at construction.
		child = environment.newComponent( path, getRendererComponent() );
		text = retrieveText();
		element = ElementUtil.toElement( this );
		// The field is set only here, after this row's own path was built from the parameter, so
		// it serves only the rows below this one.
		this.level = new UniquePathCreator<Component>();
	}

	private String retrieveText() {
		if ( child instanceof ComponentContainer ) {
			return ((ComponentContainer) child).getTextWithComponents();
		} else {
			return child.getText();
		}
	}

	/**
	 * A nested row, e.g. row 4 under parent path P, gets P plus an element that the parent's
	 * creator makes from "TreeRow[row=4]" and "row"; a row with no parent row uses parentPath and
	 * the shared creator instead.
	 */
	private Path getPathBasedOnRow( final TreeRow parentRow, final Path parentPath,
			final UniquePathCreator<Component> level ) {
		if ( parentRow != null ) {
			return Path.path( parentRow.path, parentRow.level.getUniquePathElementWithTreatedPathName(
					"TreeRow[row=" + rowIdx + "]", PATH_ELEMENT ) );
		} else {
			return Path.path( parentPath, level.getUniquePathElementWithTreatedPathName( "TreeRow[row=" + rowIdx + "]",
					PATH_ELEMENT ) );
		}
	}

	/**
	 * Asks the renderer with the current selected, expanded and leaf state and with hasFocus
	 * false, so focus never changes the rendered result.
	 */
	private java.awt.Component getRendererComponent() {
		final JTree tree = (JTree) this.tree.getComponent();
		final boolean selected = tree.isPathSelected( treePath );
		final boolean expanded = tree.isExpanded( treePath );
		final TreeCellRenderer renderer = tree.getCellRenderer();
		final Object lastPathComponent = treePath.getLastPathComponent();
		final TreeModel model = tree.getModel();
		final boolean leaf = model.isLeaf( lastPathComponent );
		final boolean hasFocus = false;
		return renderer.getTreeCellRendererComponent( tree, lastPathComponent, selected, expanded, leaf, rowIdx,
				hasFocus );
	}

	@Override
	public List<Action> getPossibleActions() {
		// The three click actions look up this row by rowIdx in the Tree's child list.
		final List<Action> actions = new ArrayList<>( child.getPossibleActions() );
		actions.add( tree.getTreeClickAction( rowIdx, MouseClickMode.Click ) );
		actions.add( tree.getTreeClickAction( rowIdx, MouseClickMode.DoubleClick ) );
		actions.add( tree.getTreeClickAction( rowIdx, MouseClickMode.RightClick ) );
		return actions;
	}

	@Override
	public boolean isTargetable() {
		// A row is targetable only if both its rendered child and the whole tree are.
		return child.isTargetable() && tree.isTargetable();
	}

	@Override
	public Attributes getAttributes() {
		// Returns the element's attributes fixed at construction; retrieveAttributes recomputes
		// them from the child and the current selection.
		return getElement().getAttributes();
	}

	@Override
	public Attributes retrieveAttributes() {
		final MutableAttributes attributes = new MutableAttributes( child.getAttributes() );
		attributes.put( STATE_CRITERIA_TREEROW_SELECTED, ((JTree) tree.getComponent()).isPathSelected( treePath ) );
		return attributes.immutable();
	}

	@Override
	public IdentifyingAttributes getIdentifyingAttributes() {
		return getElement().getIdentifyingAttributes();
	}

	@Override
	public IdentifyingAttributes retrieveIdentifyingAttributes() {
		// The row's text fills the slot that create takes after the class and a null value.
		final String type = getText();

		return IdentifyingSwingAttributes.create( path, getClass(), null, type, //
				CodeLocationUtil.getCodeLocation( getComponent() ), getOutlineInWindowCoordinates(), null );
	}

	@Override
	public Element getElement() {
		return element;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public double match( final IdentifyingAttributes attributes ) {
		return getIdentifyingAttributes().match( attributes );
	}

	@Override
	public String getPath() {
		return path.toString();
	}

	@Override
	public Component getComponent() {
		return child.getComponent();
	}

	@Override
	public Screenshot createScreenshot() {
		return child.createScreenshot();
	}

	@Override
	public Rectangle getOutlineInWindowCoordinates() {
		final JTree component = (JTree) tree.getComponent();
		// getRowBounds gives null when the row index is no longer valid, and the outline is then
		// null.
		final Rectangle rowBounds = component.getRowBounds( rowIdx );
		if ( rowBounds == null ) {
			return null;
		}
		// The row bounds are converted from the JTree's coordinates into those of its root pane.
		return SwingHelper.silentConvertRectangle( component, rowBounds, SwingUtilities.getRootPane( component ) );
	}

	@Override
	public String toString() {
		return "TreeRow[row=" + rowIdx + " '" + getText() + "' tree=" + tree + "]";
	}

	public int getRowIdx() {
		return rowIdx;
	}

	public TreePath getTreePath() {
		return treePath;
	}

	public Tree getTree() {
		return tree;
	}

	@Override
	public String getTextWithComponents() {
		return getText();
	}

	@Override
	public List<de.dalrarix.ui.components.Component<Component>> getTargetableComponents() {
		// Adds this row itself after the targetable components found by ComponentContainerUtil.
		final List<de.dalrarix.ui.components.Component<Component>> components =
				new ArrayList<>( ComponentContainerUtil.getTargetableComponents( this ) );
		components.add( this );
		return components;
	}

	@Override
	public List<de.dalrarix.ui.components.Component<Component>> getAllComponents() {
		return ComponentContainerUtil.getAllComponents( this );
	}

	@Override
	public List<de.dalrarix.ui.components.Component<Component>> getChildComponents() {
		// The rendered child is the row's only child component.
		return Collections.singletonList( child );
	}

	@Override
	public de.dalrarix.ui.components.Component<Component> getPeerComponent( final Component awt ) {
		return ComponentContainerUtil.getPeerComponent( this, awt );
	}

	@Override
	public de.dalrarix.ui.components.Component<Component> getBestMatch( final IdentifyingAttributes attributes ) {
		return ComponentContainerUtil.getBestMatch( this, attributes );
	}

	@Override
	public AbstractDropAction createDropAction( final AbstractDragAction action, final DropTargetDropEvent event,
			final Transferable trans ) {
		// The drop action targets this row and takes the window screenshots at creation time.
		return new DefaultDropAction( action, this, environment.getWindowsScreenshots(), event, trans );
	}

	@Override
	public AbstractDragAction createDragAction( final DragGestureEvent event, final int dragAction ) {
		// TreeRow is not dragable
		return null;
	}

	@Override
	public void click() {
		// Delegates to Tree.click, which expands the path before clicking in its bounds.
		tree.click( treePath );
	}

}
