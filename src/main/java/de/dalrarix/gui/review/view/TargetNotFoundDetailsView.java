/*
 * Lays out the details of a target that was not found. Expected and actual screenshots sit side by
 * side, with the expected and actual detail carousels under them and the message across the
 * bottom. The constructor creates the components from the model's value holders and binds only the
 * message label. The image panels and carousels are handed their holders directly.
 */
package de.dalrarix.gui.review.view;

import com.jgoodies.binding.binder.Binders;
import com.jgoodies.binding.binder.ObjectBinder;
import com.jgoodies.forms.builder.FormBuilder;
import com.jgoodies.forms.factories.Paddings;
import com.jgoodies.jsdl.component.JGComponentFactory;

import de.dalrarix.gui.helper.ImageCarousel;
import de.dalrarix.gui.helper.ImagePanel;
import de.dalrarix.gui.review.model.TargetNotFoundDetailsModel;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class TargetNotFoundDetailsView {

	private final TargetNotFoundDetailsModel model;

	private ImagePanel expectedScreenshotPanel;
	private ImagePanel actualScreenshotPanel;
	private ImageCarousel expectedCarousel;
	private ImageCarousel actualCarousel;
	private JLabel messageLabel;

	public TargetNotFoundDetailsView( final TargetNotFoundDetailsModel model ) {
		this.model = model;

		createComponents();
		bindMessage();
	}

	private void createComponents() {
		final JGComponentFactory factory = JGComponentFactory.getCurrent();

		// The panels and carousels receive the holders themselves, not their current values.
		expectedScreenshotPanel = new ImagePanel( model.getExpectedScreenshot() );
		actualScreenshotPanel = new ImagePanel( model.getActualScreenshot() );

		expectedCarousel = new ImageCarousel( model.getExpectedDetails() );
		actualCarousel = new ImageCarousel( model.getActualDetails() );

		messageLabel = factory.createLabel();
	}

	private void bindMessage() {
		final ObjectBinder binder = Binders.binder();
		// Ties the label's text to the message holder, which setTargetNotFound fills with HTML.
		binder.bind( model.getMessage() ).to( messageLabel );
	}

	public JComponent buildPanel() {
		// Column 1 is the expected side and column 3 the actual side. Row 1 holds the screenshots,
		// starting at 50dlu and growing, row 3 the carousels, and row 5 the message spanning both
		// columns.
		return FormBuilder.create()
				.columns( "fill:pref:grow, 3dlu, fill:pref:grow" )
				.rows( "fill:50dlu:grow, 3dlu, fill:pref:grow, 3dlu, p" )
				.padding( Paddings.DIALOG )
				.add( expectedScreenshotPanel.getPanel() ).xy( 1, 1 )
				.add( actualScreenshotPanel.getPanel() ).xy( 3, 1 )
				.add( expectedCarousel.getPanel() ).xy( 1, 3 )
				.add( actualCarousel.getPanel() ).xy( 3, 3 )
				.add( messageLabel ).xyw( 1, 5, 3 )
				.build();

	}

	public TargetNotFoundDetailsModel getModel() {
		return model;
	}

}
