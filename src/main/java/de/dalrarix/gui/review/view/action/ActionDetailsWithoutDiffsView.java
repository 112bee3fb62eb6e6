/*
 * Builds the panel for an action that replayed without differences. It puts the model's
 * description, bound to a label, in the first row of a one-column form. Below a 3dlu gap, the
 * third row holds an image carousel over the model's screenshots.
 */
package de.dalrarix.gui.review.view.action;

import com.jgoodies.binding.binder.Binders;
import com.jgoodies.forms.builder.FormBuilder;
import com.jgoodies.forms.factories.Paddings;

import de.dalrarix.gui.helper.ImageCarousel;
import de.dalrarix.gui.review.model.action.ActionDetailsWithoutDiffsModel;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Shows an action that replayed without differences: its description above its screenshots.
 */
public class ActionDetailsWithoutDiffsView {

	private final ActionDetailsWithoutDiffsModel model;

	public ActionDetailsWithoutDiffsView( final ActionDetailsWithoutDiffsModel model ) {
		this.model = model;
	}

	public ActionDetailsWithoutDiffsModel getModel() {
		return model;
	}

	public JComponent buildPanel() {
		final JLabel description = new JLabel();
		Binders.binder().bind( model.getDescription() ).to( description );
		// Row 3 starts at 120dlu and takes all extra height, so the carousel grows with the window
		// while the description keeps its preferred height; Paddings.DIALOG adds the standard
		// dialog margin around both.
		return FormBuilder.create().columns( "fill:pref:grow" ).rows( "p, 3dlu, fill:120dlu:grow" )
				.padding( Paddings.DIALOG ).add( description ).xy( 1, 1 )
				.add( new ImageCarousel( model.getScreenshots() ).getPanel() ).xy( 1, 3 ).build();
	}
}
