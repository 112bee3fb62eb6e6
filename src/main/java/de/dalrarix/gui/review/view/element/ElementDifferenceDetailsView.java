/*
 * Details view for a difference on an element path that adds an ignore check box to the shared
 * difference layout. The box is wired both ways: a click writes its selection into the model, and
 * a JGoodies binder makes the model's ignored value drive the box. The box only appears when the
 * model is editable.
 */
package de.dalrarix.gui.review.view.element;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.binding.binder.Binders;
import com.jgoodies.binding.binder.ObjectBinder;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.jsdl.component.JGComponentFactory;

import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.review.model.element.ElementDifferenceDetailsModel;
import de.dalrarix.gui.review.model.element.ElementDifferencePicture;
import de.dalrarix.gui.review.tree.ElementDifferenceTreeNode;
import de.dalrarix.gui.review.view.DifferenceView;
import de.dalrarix.gui.util.View;
import de.dalrarix.ui.Path;

import java.awt.Component;

import javax.swing.JCheckBox;

public class ElementDifferenceDetailsView extends
		DifferenceView<ElementDifferenceDetailsModel, ElementDifferenceTreeNode, Path, ElementDifferencePicture> {

	private static final ResourceMap resources = ReTestResourceManager.getResourceMap();

	private JCheckBox ignoreCheckBox;

	public ElementDifferenceDetailsView( final ElementDifferenceDetailsModel model ) {
		super( model );
		// Components must exist before the two binding steps, since both use ignoreCheckBox.
		initComponents();
		bindModels();
		bindCheckBox();
	}

	private void initComponents() {
		final JGComponentFactory componentFactory = JGComponentFactory.getCurrent();
		ignoreCheckBox = componentFactory.createCheckBox( resources.getString( "IgnoreElement.Action.text" ) );
	}

	private void bindModels() {
		final ElementDifferenceDetailsModel model = getModel();
		ignoreCheckBox.addActionListener( event -> model.setIgnored( ignoreCheckBox.isSelected() ) );
	}

	private void bindCheckBox() {
		final ObjectBinder binder = Binders.binder();
		binder.bind( getModel().getIgnoredModel() ).to( ignoreCheckBox );
	}

	@Override
	protected Component createAdditionalSection() {
		// Returning null leaves out the extra section, so a read-only model shows no check box;
		// otherwise glue pushes the box to the right edge.
		if ( !getModel().isEditable() ) {
			return null;
		}
		final ButtonBarBuilder builder = ButtonBarBuilder.create();
		builder.addGlue();
		return builder.addButton( ignoreCheckBox ).build();
	}

	@Override
	protected View createPictureView( final ElementDifferencePicture picture ) {
		return new ElementDifferencePictureView( picture );
	}

	@Override
	protected View createPathView( final Path path ) {
		// Element paths get a clickable breadcrumb rather than plain text.
		return new PathView( path );
	}

}
