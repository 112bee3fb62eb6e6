/*
 * Stacks two image panels in one column: the element's own picture on top and, below a 3dlu gap,
 * the picture with the element marked, both taken from the given ElementDifferencePicture.
 */
package de.dalrarix.gui.review.view.element;

import com.jgoodies.forms.builder.FormBuilder;

import de.dalrarix.gui.helper.ImagePanel;
import de.dalrarix.gui.review.model.element.ElementDifferencePicture;
import de.dalrarix.gui.util.View;

import javax.swing.JComponent;

/**
 * Shows the element's picture above the window with the element marked.
 */
public class ElementDifferencePictureView implements View {

	private final ElementDifferencePicture picture;

	public ElementDifferencePictureView( final ElementDifferencePicture picture ) {
		this.picture = picture;
	}

	@Override
	public JComponent createView() {
		// Both rows grow with the window; the top one starts at 50dlu and the bottom one at 80dlu,
		// so the marked window picture starts out larger.
		return FormBuilder.create().columns( "fill:pref:grow" ).rows( "fill:50dlu:grow, 3dlu, fill:80dlu:grow" )
				.add( new ImagePanel( picture.getElement() ) ).xy( 1, 1 )
				.add( new ImagePanel( picture.getMarked() ) ).xy( 1, 3 ).build();
	}
}
