/*
 * Shows the details of whatever tree node the model reports. The view registers itself on the
 * model, and on each property change it either swaps the panel content for the node's own details
 * component or only recolors the panel. In both cases it then forces layout and repaint up to the
 * window.
 */
package de.dalrarix.gui.review.view;

import de.dalrarix.gui.review.model.DifferenceDetailsModel;
import de.dalrarix.gui.review.tree.DifferenceTreeNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DifferenceDetailsView implements PropertyChangeListener {

	private static final Logger log = LoggerFactory.getLogger( DifferenceDetailsView.class );

	private final DifferenceDetailsModel model;

	/**
	 * Created once in the constructor and reused; only its children and background change.
	 */
	private JPanel panel;

	public DifferenceDetailsView( final DifferenceDetailsModel model ) {
		this.model = model;
		model.addPropertyChangeListener( this );
		createPanel();
	}

	private void createPanel() {
		panel = new JPanel( new BorderLayout() );
	}

	public JPanel getPanel() {
		return panel;
	}

	@Override
	public void propertyChange( final PropertyChangeEvent evt ) {
		// A "WorstActionResult" event carries a Color as its new value and updates only the
		// background, keeping the current content.
		if ( evt.getPropertyName().equals( "WorstActionResult" ) ) {
			refresh( (Color) evt.getNewValue() );
		} else {
			final Object newValue = evt.getNewValue();
			if ( newValue instanceof DifferenceTreeNode ) {
				final DifferenceTreeNode treeNode = (DifferenceTreeNode) newValue;
				// This view is passed on as the refresh listener for the new details component.
				final JComponent detailsComponent = treeNode.createDetailsComponent( this );
				updatePanel( detailsComponent, treeNode.getWorstActionResult().getColor() );
			} else {
				log.warn( "No details-view for TreeNode '{}' of {} specified!", newValue,
						newValue != null ? newValue.getClass() : null );
				// Null or non-node values leave the panel empty and keep the previous background,
				// because refresh skips a null color.
				updatePanel( null, null );
			}
		}
	}

	private void updatePanel( final Component component, final Color color ) {
		panel.removeAll();
		if ( component != null ) {
			panel.add( component );
		}
		refresh( color );
	}

	private void refresh( final Color color ) {
		if ( color != null ) {
			panel.setBackground( color );
		}
		// Parent and top-level ancestor are both revalidated because the new content can change
		// the panel's size; each is skipped while the panel is not yet in a hierarchy.
		final Container parent = panel.getParent();
		if ( parent != null ) {
			parent.validate();
			parent.repaint();
		}
		final Container top = panel.getTopLevelAncestor();
		if ( top != null ) {
			top.validate();
			top.repaint();
		}
	}

}
