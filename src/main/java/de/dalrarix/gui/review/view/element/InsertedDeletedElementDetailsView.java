/*
 * Details view for an inserted or deleted element, offering accept and ignore check boxes in a bar
 * when the model is editable. It extends the raw DifferenceView, so it keeps the typed model in
 * its own field, returns it from getModel, and bridges the raw createPictureView signature to the
 * typed overload with a cast. Each box forwards its action event to a model handler, while a
 * binder keeps the box state in step with the matching model value.
 */
package de.dalrarix.gui.review.view.element;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.binding.binder.Binders;
import com.jgoodies.binding.binder.ObjectBinder;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.jsdl.component.JGComponentFactory;

import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.StripedTreeTable;
import de.dalrarix.gui.review.model.DifferenceModel;
import de.dalrarix.gui.review.model.DifferenceModel.Picture;
import de.dalrarix.gui.review.model.InsertedDeletedElementDetailsModel;
import de.dalrarix.gui.review.model.element.ElementDifferencePicture;
import de.dalrarix.gui.review.view.DifferenceView;
import de.dalrarix.gui.util.View;
import de.dalrarix.ui.Path;

import java.awt.Component;

import javax.swing.JCheckBox;

import org.jdesktop.swingx.treetable.TreeTableModel;

public class InsertedDeletedElementDetailsView extends DifferenceView {

	private static final ResourceMap resources = ReTestResourceManager.getResourceMap();

	private final InsertedDeletedElementDetailsModel model;

	private JCheckBox acceptCheckBox;
	private JCheckBox ignoreCheckBox;

	public InsertedDeletedElementDetailsView( final InsertedDeletedElementDetailsModel model ) {
		super( model );
		this.model = model;
		// initComponents must run first, because both later steps use the check boxes it creates.
		initComponents();
		addListeners();
		bindCheckBoxes();
	}

	private void initComponents() {
		final JGComponentFactory componentFactory = JGComponentFactory.getCurrent();
		acceptCheckBox = componentFactory.createCheckBox( resources.getString( "AcceptInsertionDeletion.Action.text" ) );
		ignoreCheckBox = componentFactory.createCheckBox( resources.getString( "IgnoreInsertionDeletion.Action.text" ) );
	}

	private void addListeners() {
		acceptCheckBox.addActionListener( getDetailsModel()::onAcceptInsertionDeletionPerformed );
		ignoreCheckBox.addActionListener( getDetailsModel()::onIgnoreInsertionDeletionPerformed );
	}

	private void bindCheckBoxes() {
		final ObjectBinder binder = Binders.binder();
		binder.bind( getDetailsModel().getAcceptInsertionDeletionModel() ).to( acceptCheckBox );
		binder.bind( getDetailsModel().getIgnoreInsertionDeletionModel() ).to( ignoreCheckBox );
	}

	public InsertedDeletedElementDetailsModel getDetailsModel() {
		return model;
	}

	protected View createPictureView( final ElementDifferencePicture picture ) {
		return new ElementDifferencePictureView( picture );
	}

	@Override
	protected View createPathView( final Path path ) {
		return new PathView( path );
	}

	@Override
	protected StripedTreeTable createTreeTable( final TreeTableModel treeModel, final boolean hasCheckBoxHeaders ) {
		// No tree table is built for this view, whatever model or header flag is passed.
		return null;
	}

	@Override
	protected Component createAdditionalSection() {
		if ( !getDetailsModel().isEditable() ) {
			return null;
		}
		final ButtonBarBuilder builder = ButtonBarBuilder.create();
		// Glue before and between the boxes spreads them out, leaving ignore in the middle and
		// accept at the right end.
		builder.addGlue();
		builder.addButton( ignoreCheckBox );
		builder.addGlue();
		return builder.addButton( acceptCheckBox ).build();
	}

	@Override
	public DifferenceModel getModel() {
		return getDetailsModel();
	}

	@Override
	protected View createPictureView( final Picture picture ) {
		// A picture that is not an ElementDifferencePicture fails here with a ClassCastException.
		return createPictureView( (ElementDifferencePicture) picture );
	}

}
