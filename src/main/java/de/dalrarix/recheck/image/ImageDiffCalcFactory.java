/*
 * Compares two screenshots pixel by pixel on a canvas of the larger width and the larger height.
 * Matching pixels show the actual colour with reduced alpha; all others are red.
 */
package de.dalrarix.recheck.image;

import de.dalrarix.ui.image.ImageUtils;

import java.awt.image.BufferedImage;

/**
 * Gives the image difference calculator: pixels that differ are painted red over a faded copy of
 * the actual image.
 */
public class ImageDiffCalcFactory {

	private static final int FADED = 0xC0FFFFFF;
	private static final int MARK = 0xFFFF0000;

	private ImageDiffCalcFactory() {}

	public static ImageDifferenceCalculator getConfiguredImageDifferenceCalculator() {
		return ( expected, actual ) -> {
			final BufferedImage exp = ImageUtils.screenshot2Image( expected );
			final BufferedImage act = ImageUtils.screenshot2Image( actual );
			final int width = Math.max( exp.getWidth(), act.getWidth() );
			final int height = Math.max( exp.getHeight(), act.getHeight() );
			final BufferedImage diff = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );
			for ( int x = 0; x < width; x++ ) {
				for ( int y = 0; y < height; y++ ) {
					// Pixels outside either image count as different: expected 100x50 and actual
					// 80x60 give a 100x60 canvas, where (90, 10) is red.
					final boolean inBoth = x < exp.getWidth() && y < exp.getHeight() && x < act.getWidth()
							&& y < act.getHeight();
					// The mask caps alpha at 0xC0 and keeps the colour, so 0xFF336699 becomes
					// 0xC0336699.
					diff.setRGB( x, y, inBoth && exp.getRGB( x, y ) == act.getRGB( x, y )
							? act.getRGB( x, y ) & FADED : MARK );
				}
			}
			return new ImageDifference( diff );
		};
	}
}
