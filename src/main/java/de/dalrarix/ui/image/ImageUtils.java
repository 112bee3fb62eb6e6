/*
 * Converts between BufferedImage and Screenshot (PNG bytes plus a prefix) and derives new images
 * from them: cropping to a fixed maximum, cutting out an area, drawing a red frame, scaling
 * proportionally and scaling icons. The Screenshot-based methods decode with screenshot2Image,
 * work on the BufferedImage, and re-encode with image2Screenshot under the source's prefix, so
 * each of their results is a new Screenshot. All methods are static and share no state.
 */
package de.dalrarix.ui.image;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ImageUtils {

	/**
	 * Used only by cutToMax, which keeps the top-left part: a 2560x1440 image becomes 1920x1200,
	 * and a 1000x1500 image becomes 1000x1200.
	 */
	public static final int MAX_WIDTH = 1920;
	public static final int MAX_HEIGHT = 1200;

	private ImageUtils() {}

	/**
	 * A null image gives null. The image is encoded as PNG whatever its source format, and an
	 * IOException from ImageIO is rethrown unchecked.
	 */
	public static Screenshot image2Screenshot( final String prefix, final BufferedImage image ) {
		if ( image == null ) {
			return null;
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write( image, "png", out );
		} catch ( final IOException e ) {
			throw new UncheckedIOException( e );
		}
		return new Screenshot( prefix, out.toByteArray() );
	}

	/**
	 * Null gives null, and so do bytes that no ImageIO reader recognises, because ImageIO.read
	 * returns null in that case. Read errors are rethrown unchecked.
	 */
	public static BufferedImage screenshot2Image( final Screenshot screenshot ) {
		if ( screenshot == null || screenshot.getBinaryData() == null ) {
			return null;
		}
		try {
			return ImageIO.read( new ByteArrayInputStream( screenshot.getBinaryData() ) );
		} catch ( final IOException e ) {
			throw new UncheckedIOException( e );
		}
	}

	public static BufferedImage cutToMax( final BufferedImage image ) {
		// An image already within both limits is returned as the same instance, not as a copy.
		if ( image.getWidth() <= MAX_WIDTH && image.getHeight() <= MAX_HEIGHT ) {
			return image;
		}
		// getSubimage shares the pixel data with the original image, so drawing into the result
		// also changes the original.
		return image.getSubimage( 0, 0, Math.min( image.getWidth(), MAX_WIDTH ),
				Math.min( image.getHeight(), MAX_HEIGHT ) );
	}

	/**
	 * @return the part of the screenshot inside the area (clipped to the image), or null if nothing is left
	 */
	public static Screenshot cutImage( final Screenshot screenshot, final Rectangle area ) {
		final BufferedImage image = screenshot2Image( screenshot );
		if ( image == null || area == null ) {
			return null;
		}
		// Clips the area to the image bounds. Example: area (1800,1100,300,300) on a 1920x1200
		// image gives (1800,1100,120,100). An area wholly outside the image yields an empty
		// intersection, which the next check turns into null.
		final Rectangle clipped = area.intersection( new Rectangle( image.getWidth(), image.getHeight() ) );
		if ( clipped.isEmpty() ) {
			return null;
		}
		return image2Screenshot( screenshot.getPersistenceIdPrefix(),
				image.getSubimage( clipped.x, clipped.y, clipped.width, clipped.height ) );
	}

	/**
	 * @return a copy of the screenshot with a red frame around the area
	 */
	public static Screenshot mark( final Screenshot screenshot, final Rectangle area ) {
		final BufferedImage image = screenshot2Image( screenshot );
		if ( image == null || area == null ) {
			// Without an image or an area, the input itself is returned rather than null.
			return screenshot;
		}
		// The frame is drawn on a fresh ARGB copy of the same size, and the decoded image is left
		// as it is. drawRect with a 2-pixel stroke centres the line on the area's edges, and any
		// part that falls outside the image is not drawn.
		final BufferedImage copy = new BufferedImage( image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB );
		final Graphics2D graphics = copy.createGraphics();
		graphics.drawImage( image, 0, 0, null );
		graphics.setColor( Color.RED );
		graphics.setStroke( new BasicStroke( 2 ) );
		graphics.drawRect( area.x, area.y, area.width, area.height );
		graphics.dispose();
		return image2Screenshot( screenshot.getPersistenceIdPrefix(), copy );
	}

	public static Dimension scaleProportionallyToMaxWidthHeight( final int width, final int height, final int maxWidth,
			final int maxHeight ) {
		// The smaller ratio makes both sides fit. The factor may exceed 1, so small images are
		// enlarged. Example: 3840x2160 into 1920x1200 gives ratios 0.5 and 0.5556, so factor 0.5
		// and 1920x1080. Max(1, ...) keeps each side at least one pixel: 1000x2 into 100x100 gives
		// factor 0.1, so 100x0.2, which becomes 100x1.
		final double factor = Math.min( (double) maxWidth / width, (double) maxHeight / height );
		return new Dimension( Math.max( 1, (int) (width * factor) ), Math.max( 1, (int) (height * factor) ) );
	}

	public static BufferedImage scaleProportionallyToMaxWidthHeight( final BufferedImage image, final int maxWidth,
			final int maxHeight ) {
		final Dimension size = scaleProportionallyToMaxWidthHeight( image.getWidth(), image.getHeight(), maxWidth,
				maxHeight );
		// Drawing the smoothly scaled Image onto a BufferedImage of the computed size turns that
		// Image into a BufferedImage the caller can use.
		final BufferedImage scaled = new BufferedImage( size.width, size.height, BufferedImage.TYPE_INT_ARGB );
		final Graphics2D graphics = scaled.createGraphics();
		graphics.drawImage( image.getScaledInstance( size.width, size.height, Image.SCALE_SMOOTH ), 0, 0, null );
		graphics.dispose();
		return scaled;
	}

	public static Icon scaleIcon( final Icon icon, final JLabel label, final int width, final int height ) {
		if ( icon == null ) {
			return null;
		}
		// The icon is first painted at its own size into a buffer, because an Icon need not be
		// backed by an Image. The label is only passed on to paintIcon. The target width and
		// height are used as given, not proportionally.
		final BufferedImage image =
				new BufferedImage( icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB );
		final Graphics2D graphics = image.createGraphics();
		icon.paintIcon( label, graphics, 0, 0 );
		graphics.dispose();
		return new ImageIcon( image.getScaledInstance( width, height, Image.SCALE_SMOOTH ) );
	}

	/**
	 * @return the file name of an image icon's description, else the icon's toString, or null without icon
	 */
	public static String getTextFromIcon( final Icon icon ) {
		if ( icon == null ) {
			return null;
		}
		if ( icon instanceof ImageIcon && ((ImageIcon) icon).getDescription() != null ) {
			final String description = ((ImageIcon) icon).getDescription();
			// Keeps the text after the last '/', so "images/icons/save.png" gives "save.png".
			// Without '/', lastIndexOf returns -1 and the whole description is returned.
			return description.substring( description.lastIndexOf( '/' ) + 1 );
		}
		return icon.toString();
	}
}
