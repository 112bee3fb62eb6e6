/*
 * Main view for reviewing the opened report, with a tree of differences on the left and the
 * details of the selected node on the right. It listens to the report value model and rebuilds the
 * tree on each change. Tree selection goes to a details model, which the details panel observes.
 * Both models belong to this view alone.
 */
package de.dalrarix.gui.review.view;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.binding.value.ValueModel;

import de.dalrarix.gui.MainView;
import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.review.model.DifferenceDetailsModel;
import de.dalrarix.gui.review.model.ReViewOverviewModel;
import de.dalrarix.gui.review.tree.DifferenceTreeNode;
import de.dalrarix.report.ReplayResult;

import java.net.URI;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;

import org.apache.commons.lang3.tuple.Pair;

/**
 * The review of the opened report: its difference tree, each node drawn by itself, beside the
 * details of the selected node.
 */
public class ReViewOverviewView extends MainView {

	private static final ResourceMap resources = ReTestResourceManager.getResourceMap();

	private final ReViewOverviewModel overviewModel = new ReViewOverviewModel();
	private final DifferenceDetailsModel detailsModel = new DifferenceDetailsModel();
	private final JTree tree = new JTree( overviewModel.getTreeModel() );

	/**
	 * @param reportModel holds the opened report as a pair of its URI and its replay result
	 */
	public ReViewOverviewView( final ValueModel reportModel ) {
		tree.setRootVisible( false );
		tree.setShowsRootHandles( true );
		// A row height of zero lets each node's renderer choose its own height.
		tree.setRowHeight( 0 );
		// Difference nodes render themselves; any other node gets an empty label.
		tree.setCellRenderer( ( t, value, selected, expanded, leaf, row, focus ) -> value instanceof DifferenceTreeNode
				? ( (DifferenceTreeNode) value ).getTreeCellRendererComponent( t, value, selected, expanded, leaf, row,
						focus )
				: new JLabel() );
		tree.addTreeSelectionListener( event -> {
			final Object node = tree.getLastSelectedPathComponent();
			// Clearing the selection, or selecting a node that is not a difference node, sets the
			// details to null.
			detailsModel.setSelectedNode( node instanceof DifferenceTreeNode ? (DifferenceTreeNode) node : null );
		} );
		reportModel.addValueChangeListener( event -> showReport( event.getNewValue() ) );
		// Also shows a report that is already present at construction, not only later changes.
		showReport( reportModel.getValue() );
	}

	@SuppressWarnings( "unchecked" )
	private void showReport( final Object report ) {
		// A cleared report is ignored, and the previous tree stays in place.
		if ( report == null ) {
			return;
		}
		overviewModel.setReport( ( (Pair<URI, ReplayResult>) report ).getRight() );
		// getRowCount grows as rows expand, so the loop also reaches rows revealed by earlier
		// expansions and leaves the whole tree open.
		for ( int row = 0; row < tree.getRowCount(); row++ ) {
			tree.expandRow( row );
		}
	}

	@Override
	public String getTitle() {
		return resources.getString( "ReViewOverviewView.title" );
	}

	@Override
	public JComponent createContentPanel() {
		// Each call builds a new details view on the shared details model.
		return new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, new JScrollPane( tree ),
				new JScrollPane( new DifferenceDetailsView( detailsModel ).getPanel() ) );
	}
}
