/*
 * Shows the details of an action difference, whose paths are plain strings. Pictures go to
 * ActionDetailsPictureView, and the path section puts a bold label beside a plain-text view of the
 * path.
 */
package de.dalrarix.gui.review.view.action;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.forms.builder.FormBuilder;

import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.review.model.action.ActionDetailsModel;
import de.dalrarix.gui.review.model.action.ActionDetailsPicture;
import de.dalrarix.gui.review.tree.ActionTreeNode;
import de.dalrarix.gui.review.view.DifferenceView;
import de.dalrarix.gui.util.View;
import de.dalrarix.ui.Path;

import java.awt.Component;

import javax.swing.JLabel;

public class ActionDetailsView
		extends DifferenceView<ActionDetailsModel, ActionTreeNode, String, ActionDetailsPicture> {

	private static final ResourceMap resources = ReTestResourceManager.getResourceMap();

	public ActionDetailsView( final ActionDetailsModel model ) {
		super( model );
	}

	@Override
	protected View createPictureView( final ActionDetailsPicture picture ) {
		return new ActionDetailsPictureView( picture );
	}

	@Override
	protected View createPathView( final Path path ) {
		// The path's toString is shown as is, so unlike the element views there is no clickable
		// breadcrumb.
		return View.ofText( path.toString() );
	}

	@Override
	protected Component createPathSection() {
		// The label sits in column 1 and the path view in column 3, which grows to fill the rest
		// of the width; the label text comes from the ElementDifferenceDetailsView.path key.
		return FormBuilder.create() //
				.columns( "p, 3dlu, fill:p:grow" ) //
				.rows( "p" ) //
				.add( new JLabel( "<html><b>" + resources.getString( "ElementDifferenceDetailsView.path" ) + "</b></html>" ) ).xy( 1,
						1 ) //
				.add( pathView.createView() ).xy( 3, 1 ).build();
	}

}
