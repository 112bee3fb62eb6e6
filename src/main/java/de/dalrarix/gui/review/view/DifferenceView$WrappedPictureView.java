package de.dalrarix.gui.review.view;

import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.FormBuilder;

import de.dalrarix.gui.review.model.DifferenceModel;
import de.dalrarix.gui.util.SwingUtils;
import de.dalrarix.gui.util.View;

import java.awt.BorderLayout;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Titled picture panel that follows a picture model, showing a loading label while the picture is
 * null.
 */
class WrappedPictureView<P extends DifferenceModel.Picture> implements View {

	private final String title;

	private final JPanel panel;

	private final Function<P, View> pictureViewFactory;

	WrappedPictureView( final String title, final ValueModel pictureModel,
			final Function<P, View> pictureViewFactory ) {
		this.title = title;

		this.pictureViewFactory = pictureViewFactory;

		panel = new JPanel( new BorderLayout() );
		panel.setOpaque( false );
		// The unchecked cast assumes the model only ever holds P or null.
		pictureModel.addValueChangeListener( evt -> updatePicture( (P) evt.getNewValue() ) );

		updatePicture( (P) pictureModel.getValue() );
	}

	private void updatePicture( final P newPicture ) {
		panel.removeAll();
		if ( newPicture != null ) {
			panel.add( pictureViewFactory.apply( newPicture ).createView(), BorderLayout.CENTER );
		} else {
			// A null picture is treated as still loading, never as absent.
			final JLabel loading = new JLabel( DifferenceView.resourceMap.getString( "DifferenceView.screenshot.loading" ),
					SwingUtilities.CENTER );
			panel.add( loading );
		}
		panel.revalidate();
	}

	@Override
	public JComponent createView() {
		// Each call builds a new wrapper around the same shared panel, so the panel can only sit
		// in one wrapper at a time.
		return FormBuilder.create().columns( "fill:pref:grow" ).rows( "p, 3dlu, fill:p:grow" )
				.add( SwingUtils.createTitle( title ) ).xy( 1, 1, "center, bottom" ).add( panel ).xy( 1, 3 ).build();
	}
}
