/*
 * Checks that an image panel follows its value model. After a 10×10 image is replaced by a 30×20
 * one, the frame's layout is expected to give the panel the new image's size. All Swing work runs
 * through invokeAndWait on the event dispatch thread.
 */
package de.dalrarix.gui.helper;

import static org.junit.Assert.assertEquals;

import com.jgoodies.binding.value.ValueHolder;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ImagePanelTest {

	@Test
	public void a_new_image_of_the_value_model_is_laid_out() throws Exception {
		final ValueHolder image = new ValueHolder( new BufferedImage( 10, 10, BufferedImage.TYPE_INT_RGB ) );
		final ImagePanel panel = new ImagePanel( image );
		final JFrame frame = new JFrame();
		try {
			SwingUtilities.invokeAndWait( () -> {
				frame.getContentPane().setLayout( new FlowLayout() );
				frame.add( panel );
				frame.pack();
				frame.setVisible( true );
			} );
			SwingUtilities.invokeAndWait( () -> image.setValue( new BufferedImage( 30, 20, BufferedImage.TYPE_INT_RGB ) ) );
			// An empty task waits for the work queued by the value change to run before the size
			// is read.
			SwingUtilities.invokeAndWait( () -> {} );
			assertEquals( new Dimension( 30, 20 ), panel.getSize() );
		} finally {
			SwingUtilities.invokeAndWait( frame::dispose );
		}
	}
}
