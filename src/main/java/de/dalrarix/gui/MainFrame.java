/*
 * Builds the main window from the shared MainModel: a label that follows the report model, the
 * navigation tree and a panel that swaps in the chosen view. Selecting a view node shows its view,
 * and the panel is refilled with a newly created component on every choice.
 */
package de.dalrarix.gui;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.uif2.AbstractFrame;

import de.dalrarix.gui.review.ReviewModul;
import de.dalrarix.gui.surili.SuriliModul;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.lang3.tuple.Pair;

/**
 * The main window: which report is open, the modules with their views as a navigation tree, and the chosen view
 * beside it.
 */
public class MainFrame extends AbstractFrame {

	private static final long serialVersionUID = 1L;

	private static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();

	private final transient MainModel model;

	private final JPanel viewPanel = new JPanel( new BorderLayout() );

	public MainFrame( final MainModel model ) {
		super( resourceMap.getString( "MainFrame.title" ) );
		// The name under which TestContextFactory has recordings ignore this window.
		setName( "de.dalrarix.ReTestGUI.frame" );
		this.model = model;
	}

	@Override
	protected JComponent buildContentPane() {
		final JLabel reportLabel = new JLabel( reportText( model.getReportModel().getValue() ), SwingConstants.CENTER );
		// Keeps the label in step with each later report change.
		model.getReportModel().addValueChangeListener( event -> reportLabel.setText( reportText( event.getNewValue() ) ) );
		final JPanel content = new JPanel( new BorderLayout() );
		content.setBackground( ReTestLayouts.CONTENT_BACKGROUND );
		content.setPreferredSize( new Dimension( 1200, 750 ) );
		content.add( reportLabel, BorderLayout.NORTH );
		// The modules are created here, and the review module is bound to the report model.
		content.add( new JScrollPane( createNavigation(
				Arrays.asList( new ReviewModul( model.getReportModel() ), new SuriliModul() ) ) ), BorderLayout.WEST );
		content.add( viewPanel, BorderLayout.CENTER );
		return content;
	}

	/**
	 * A node per module with a node per view below it; choosing a view node shows the view. The first view is shown.
	 */
	private JTree createNavigation( final List<ReTestModul> modules ) {
		final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		for ( final ReTestModul modul : modules ) {
			modul.model = model;
			final TreeCellNode modulNode = new TreeCellNode( modul.getName(), modul.getIcon() );
			for ( final MainView view : modul.getViews() ) {
				modulNode.add( new TreeCellNode( view.getTitle(), null ) {

					private static final long serialVersionUID = 1L;

					@Override
					public void handleSelectionChanged( final JTree tree, final TreeSelectionEvent e ) {
						showView( view );
					}
				} );
			}
			root.add( modulNode );
		}
		final JTree tree = new JTree( root );
		tree.setRootVisible( false );
		// A height of zero lets the renderer decide each row's height.
		tree.setRowHeight( 0 );
		tree.setBackground( ReTestLayouts.TREE_BACKGROUND_COLOR );
		tree.setForeground( Color.WHITE );
		new TreeCellRenderer( tree ).install();
		// getRowCount grows as rows open, so the loop also reaches rows added by earlier
		// expansions.
		for ( int row = 0; row < tree.getRowCount(); row++ ) {
			tree.expandRow( row );
		}
		// With the root hidden, row 0 is the first module and row 1 is its first view, and
		// selecting that row shows the view.
		tree.setSelectionRow( 1 );
		return tree;
	}

	private void showView( final MainView view ) {
		// The old view is removed first; revalidate and repaint get the swapped component laid out
		// and drawn.
		viewPanel.removeAll();
		viewPanel.add( view.createComponent(), BorderLayout.CENTER );
		viewPanel.revalidate();
		viewPanel.repaint();
	}

	private static String reportText( final Object report ) {
		// Null shows the no-report text. Otherwise the report must be a Pair whose left value
		// fills the text, or the cast throws.
		return report == null ? resourceMap.getString( "MainFrame.noReport" )
				: resourceMap.getString( "MainFrame.report", ( (Pair<?, ?>) report ).getLeft() );
	}
}
