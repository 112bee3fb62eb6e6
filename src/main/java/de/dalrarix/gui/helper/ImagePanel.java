/*
 * Shows an image scaled to fit the panel with its proportions kept, centred horizontally and
 * aligned to the top. Clicking opens the full-size image in a separate scrollable window. The
 * picture lives in a ValueModel holding a Screenshot or a BufferedImage. A change listener
 * invalidates the panel, and invalidate rebuilds the cached scaled copy that paintComponent draws.
 * getBufferedImage turns the model value into pixels and converts a Screenshot afresh on every
 * call.
 */
package de.dalrarix.gui.helper;

import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import de.dalrarix.ui.image.ImageUtils;
import de.dalrarix.ui.image.Screenshot;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ImagePanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	private final ValueModel image;
	
	private Image scaled;
	
	public ImagePanel( final Image image ) {
		// Only BufferedImage values are handled later; any other Image makes getBufferedImage
		// throw.
		this( new ValueHolder( image ) );
	}
	
	public ImagePanel( final ValueModel valueModel ) {
		// Not opaque, so the parent's background shows beside a scaled image narrower than the
		// panel.
		super.setOpaque( false );
		image = valueModel;
		setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
		registerListeners();
	}
	
	public ImagePanel( final Screenshot screenshot ) {
		this( new ValueHolder( screenshot ) );
	}
	
	private void registerListeners() {
		image.addValueChangeListener( new PropertyChangeListener() {
			
			@Override
			public void propertyChange( final PropertyChangeEvent evt ) {
				// Recomputes the scaled copy when the value changes, then asks for a new layout and
				// repaint.
				invalidate();
				revalidate();
				repaint();
			}
		} );
		addMouseListener( new ScreenshotPopupListener( this ) );
	}
	
	final BufferedImage getBufferedImage() {
		final Object value = image.getValue();
		if ( value == null ) {
			return null;
		}
		
		if ( value instanceof Screenshot ) {
			return ImageUtils.screenshot2Image( (Screenshot) image.getValue() );
		} else if ( value instanceof BufferedImage ) {
			return (BufferedImage) value;
		} else {
			// Any other value type raises a RuntimeException, which then surfaces from
			// getPreferredSize, invalidate and the click handler alike.
			throw new RuntimeException( "Not implemented for images of " + value.getClass() );
		}
	}
	
	@Override
	public Dimension getPreferredSize() {
		final BufferedImage img = getBufferedImage();
		if ( img == null ) {
			// With no image the panel asks for a 200 x 200 area.
			return new Dimension( 200, 200 );
		}
		return new Dimension( img.getWidth( this ), img.getHeight( this ) );
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
		final Image img = getBufferedImage();
		if ( img == null ) {
			scaled = null;
			return;
		}
		
		final int w = getWidth();
		final int h = getHeight();
		// Before the first layout the size is 0, so any earlier scaled copy is kept until a real
		// size arrives.
		if ( w > 0 && h > 0 ) {
			final Dimension dim = ImageUtils.scaleProportionallyToMaxWidthHeight( img.getWidth( this ),
					img.getHeight( this ), getWidth(), getHeight() );
			
			scaled = img.getScaledInstance( dim.width, dim.height, java.awt.Image.SCALE_SMOOTH );
		}
	}
	
	@Override
	public void paintComponent( final Graphics g ) {
		super.paintComponent( g );
		if ( scaled == null ) {
			return;
		}
		// A 400 pixel wide panel with a 300 pixel wide scaled image draws it at x = 50. y is
		// always 0, so the image sits at the top.
		final int xOffset = ( getWidth() - scaled.getWidth( this ) ) / 2;
		g.drawImage( scaled, xOffset, 0, null );
	}
	
	public JPanel getPanel() {
		return this;
	}
	
	static class ScreenshotPopupListener extends MouseAdapter {

		final ImagePanel panel;

		ScreenshotPopupListener(final ImagePanel imagePanel) {
			panel = imagePanel;
		}

		@Override
		public void mouseReleased(final MouseEvent event) {
			final BufferedImage image = panel.getBufferedImage();
			if (image == null) {
				return;
			}
			final JLabel label = new JLabel(new ImageIcon(image));
			final JScrollPane scrollPane = new JScrollPane(label);
			// The window shows the image at full size in an 800 x 600 scroll pane. It is modeless,
			// so the main window stays usable, and each mouse release opens a new window.
			scrollPane.setPreferredSize(new Dimension(800, 600));
			final JDialog dialog = new JDialog(JOptionPane.getRootFrame(), "Screenshot", Dialog.ModalityType.MODELESS);
			dialog.setContentPane(scrollPane);
			SystemEDT.runInEdt(() -> {
				dialog.pack();
				dialog.setLocationRelativeTo(JOptionPane.getRootFrame());
				dialog.setVisible(true);
			});
		}
	}
	
}
