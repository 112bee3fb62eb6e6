/*
 * Wraps a JTree as a component container whose children are one TreeRow per shown row, and turns
 * actions back into clicks, expansions and collapses on that JTree. retrieveChildComponents builds
 * the rows top to bottom and passes each one through a TreeRowParentResolver, so a row nested
 * under an earlier row gets a path below that row's path. The action factories use a row number
 * directly as an index into the child list, which relies on that list having been built in JTree
 * row order from row 0. The click helpers expand the target path first and then click inside its
 * row bounds with the environment's mouse.
 */
package de.dalrarix.swing.tree;

import de.dalrarix.Properties;
import de.dalrarix.swing.ComponentContainerImpl;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.swing.UniquePathCreator;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.KeyModifier;
import de.dalrarix.ui.actions.MouseClickMode;
import de.dalrarix.ui.descriptors.Attributes;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.descriptors.MutableAttributes;
import de.dalrarix.ui.image.Screenshot;
import de.dalrarix.values.Randomness;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class Tree extends ComponentContainerImpl {

	/**
	 * Attribute key that retrieveAttributes adds only when the JTree has more rows than child
	 * components were built for.
	 */
	public static final String ROW_COUNT_CRITERIA = "rowCount";

	private final JTree tree;

	public Tree( final Path path, final JTree tree, final Environment<java.awt.Component> environment ) {
		super( path, tree, environment );
		this.tree = tree;
	}

	
	@Override
	public de.dalrarix.ui.components.Component<Component> getPeerComponent(java.awt.Component awt) {
		return super.getPeerComponent(awt);
	}
	
	@Override
	public de.dalrarix.ui.components.Component<Component> getBestMatch(IdentifyingAttributes attributes) {
		return super.getBestMatch(attributes);
	}

	public void click( final TreePath path ) {
		clickOnPath( path, MouseClickMode.Click );
	}

	/**
	 * Clears the JTree's selection before the right-click, so an earlier selection is not left in
	 * place when the row is clicked.
	 */
	public void doRightClick( final TreePath path ) {
		tree.clearSelection();
		clickOnPath( path, MouseClickMode.RightClick );
	}

	/**
	 * Expands and selects the parent path first, which makes the target row shown so that it has
	 * row bounds to click in.
	 */
	public void doDoubleClick( final TreePath rowPath ) {
		expandPath( rowPath.getParentPath() );
		clickOnPath( rowPath, MouseClickMode.DoubleClick );
	}

	/**
	 * If the path is still not shown as a row, getRowForPath gives -1, getRowBounds gives null,
	 * and no click is sent.
	 */
	private void clickOnPath( final TreePath path, final MouseClickMode mode ) {
		tree.expandPath( path );
		final Rectangle pathBounds = getPathBounds( path );
		if ( pathBounds != null ) {
			environment.getMouse().clickInRectangle( tree, pathBounds, mode, KeyModifier.NONE );
		}
	}

	private void expandPath( final TreePath rowPath ) {
		tree.expandPath( rowPath );
		if ( !tree.isPathSelected( rowPath ) ) {
			tree.setSelectionPath( rowPath );
		}
	}

	private Rectangle getPathBounds( final TreePath path ) {
		return tree.getRowBounds( tree.getRowForPath( path ) );
	}

	public int getRowCount() {
		return tree.getRowCount();
	}

	@Override
	public String getTextWithComponents() {
		// Joins the last path component of each shown row, e.g. rows root, a and b give "[root, a,
		// b]", and a tree with no rows gives "[]".
		String res = "[";
		final int count = tree.getRowCount();
		for ( int i = 0; i < count; i++ ) {
			final TreePath path = tree.getPathForRow( i );
			if ( tree.isVisible( path ) ) {
				final Object obj = path.getLastPathComponent();
				res += obj.toString() + ", ";
			}
		}
		if ( res.endsWith( ", " ) ) {
			res = res.substring( 0, res.length() - 2 );
		}
		return res + "]";
	}

	@Override
	protected List<? extends de.dalrarix.ui.components.Component<Component>> retrieveChildComponents(
			final Container container, final Path parentPath ) {
		final JTree tree = (JTree) container;
		// This creator is shared only by the rows that have no parent row; nested rows take their
		// path element from their parent row's own creator.
		final UniquePathCreator<java.awt.Component> pathCreator = new UniquePathCreator<java.awt.Component>();
		final TreeRowParentResolver parentResolver = new TreeRowParentResolver( tree.getShowsRootHandles() //
				|| tree.isRootVisible() );
		final int count = tree.getRowCount();
		final List<TreeRow> rows = new ArrayList<TreeRow>( count );
		// Rows past the threshold get no TreeRow, so the child list can be shorter than the
		// JTree's row count; retrieveAttributes reports that case.
		for ( int i = 0; i < count && i < Properties.getMaxChildComponentsThreshold(); i++ ) {
			final TreePath treePath = tree.getPathForRow( i );
			final TreeRow parentRow = parentResolver.getParentRowIfItExists( treePath );
			final TreeRow row = new TreeRow( this, treePath, parentRow, parentPath, pathCreator, environment );
			// The row is registered only after it is built, and rows come top to bottom, so a
			// parent row is always in the resolver before its descendants are looked up.
			parentResolver.addPotentionalParent( treePath, row );
			rows.add( row );
		}
		return rows;
	}

	@Override
	public List<Action> getPossibleActions() {
		final List<Action> actions = new ArrayList<Action>();

		// Either a random row is clicked
		for ( final Integer randomRow : Randomness.randomIndexes( childComponents.size(), Properties.getDistinguishBetweenValueThreshold() ) ) {
			if ( Randomness.nextBoolean() ) {
				actions.add( getTreeClickAction( randomRow, MouseClickMode.Click ) );
			} else {
				// or it is expanded
				actions.add( getTreeExpansionAction( tree.getPathForRow( randomRow ), true ) );
			}

		}

		return actions;
	}

	/**
	 * Screenshots are taken when the action is created, not when it is replayed; rowIndex must be
	 * a valid index into the child list.
	 */
	public TreeClickAction getTreeClickAction( final int rowIndex, final MouseClickMode clickMode ) {
		final Screenshot[] screenshots = environment.getWindowsScreenshots();
		final TreeRow row = (TreeRow) getChildComponents().get( rowIndex );
		return new TreeClickAction( row.getElement(), screenshots, clickMode );
	}

	public TreeExpansionAction getTreeExpansionAction( final TreePath treePath, final boolean expand ) {
		// getRowForPath returns -1 for a path with no visible row, which has no action.
		final int rowIndex = tree.getRowForPath( treePath );
		// The upper bound also excludes rows past the threshold, which have a JTree row number but
		// no TreeRow.
		if ( rowIndex < 0 || rowIndex >= childComponents.size() ) {
			return null;
		}
		final Screenshot[] screenshots = environment.getWindowsScreenshots();
		final TreeRow row = (TreeRow) getChildComponents().get( rowIndex );
		return new TreeExpansionAction( row.getElement(), screenshots, expand );
	}

	/**
	 * Converts the row to its path and back, so the same range checks apply as for the path
	 * overload.
	 */
	public TreeExpansionAction getTreeExpansionAction( final int rowIndex, final boolean expand ) {
		return getTreeExpansionAction( tree.getPathForRow( rowIndex ), expand );
	}

	public void expandRow( final int row ) {
		final TreePath path = tree.getPathForRow( row );
		tree.expandPath( path );
	}

	public void collapseRow( final int row ) {
		final TreePath path = tree.getPathForRow( row );
		tree.collapsePath( path );
	}

	public void expand( final TreePath path ) {
		tree.expandPath( path );
	}

	public void collapse( final TreePath path ) {
		tree.collapsePath( path );
	}

	public SwingEnvironment getSwingEnvironment() {
		return environment;
	}

	@Override
	public Attributes retrieveAttributes() {
		// Adds the full row count only when rows were cut off, e.g. 150 rows against 100 children
		// adds rowCount=150, while 20 rows against 20 children adds nothing.
		final MutableAttributes attributes = new MutableAttributes( super.retrieveAttributes() );
		if ( tree.getRowCount() > childComponents.size() ) {
			attributes.put( ROW_COUNT_CRITERIA, tree.getRowCount() );
		}
		return attributes.immutable();
	}

}
