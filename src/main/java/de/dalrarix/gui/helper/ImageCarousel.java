/*
 * Pages through a list of images held in an outside value model and publishes the image at the
 * current index into a second value model, which an ImagePanel displays. Every change, whether a
 * new list or a button press, goes through show. show clamps the index, then refreshes the image,
 * the position label and both buttons.
 */
package de.dalrarix.gui.helper;

import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.FormBuilder;

import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Shows one image of a list (held by a value model) at a time, with buttons to go back and forth.
 */
public class ImageCarousel {

	private final ValueModel images;
	private final ValueModel current = new ValueHolder();
	private final JLabel position = new JLabel( "", JLabel.CENTER );
	private final JButton previous = new JButton( "<" );
	private final JButton next = new JButton( ">" );
	private int index;

	public ImageCarousel( final ValueModel images ) {
		this.images = images;
		// A new list always restarts at the first image.
		images.addValueChangeListener( evt -> show( 0 ) );
		previous.addActionListener( event -> show( index - 1 ) );
		next.addActionListener( event -> show( index + 1 ) );
		show( 0 );
	}

	private List<?> getImages() {
		final List<?> list = (List<?>) images.getValue();
		return list == null ? Collections.emptyList() : list;
	}

	private void show( final int newIndex ) {
		final List<?> list = getImages();
		// Clamps into 0..size-1. For an empty list size-1 is -1, so max gives 0; with 3 images, a
		// request for 3 becomes 2 and one for -1 becomes 0.
		index = Math.max( 0, Math.min( newIndex, list.size() - 1 ) );
		current.setValue( list.isEmpty() ? null : list.get( index ) );
		position.setText( list.isEmpty() ? "" : ( index + 1 ) + " / " + list.size() );
		previous.setEnabled( index > 0 );
		// At the last image, or with zero or one image, next is disabled; previous is disabled at
		// index 0.
		next.setEnabled( index < list.size() - 1 );
	}

	public JComponent getPanel() {
		return FormBuilder.create().columns( "p, 3dlu, fill:pref:grow, 3dlu, p" ).rows( "fill:50dlu:grow, 3dlu, p" )
				.add( new ImagePanel( current ) ).xyw( 1, 1, 5 ).add( previous ).xy( 1, 3 ).add( position ).xy( 3, 3 )
				.add( next ).xy( 5, 3 ).build();
	}
}
