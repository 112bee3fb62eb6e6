/*
 * Maps each built row by the string form of its TreePath, so a later row can find the row of its
 * parent path. Rows must be added parents first, as Tree does by going top to bottom.
 */
package de.dalrarix.swing.tree;

import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.TreePath;

class TreeRowParentResolver {

	private final Map<String, TreeRow> parentResolverMap = new HashMap<String, TreeRow>();
	private final boolean showRootHandles;

	public TreeRowParentResolver( final boolean showRootHandles ) {
		this.showRootHandles = showRootHandles;
	}

	public TreeRow getParentRowIfItExists( final TreePath treePath ) {
		// A root path has no parent and so no parent row.
		if ( treePath.getParentPath() == null ) {
			return null;
		}
		final TreeRow parentRow = parentResolverMap.get( treePath.getParentPath().toString() );
		if ( parentRow == null ) {
			// When neither root handles nor the root are shown, only rows directly under the root
			// may lack a parent row; a deeper miss trips the assertion if assertions are enabled.
			if ( !showRootHandles && treePath.getParentPath().getParentPath() != null ) {
				assert false;
			}
		}
		return parentRow;
	}

	public void addPotentionalParent( final TreePath treePath, final TreeRow row ) {
		parentResolverMap.put( treePath.toString(), row );
	}

}
