package de.dalrarix.recheck.image;

import java.awt.image.BufferedImage;

/**
 * The outcome of comparing two images: an image showing where they differ.
 */
public class ImageDifference {

	private final BufferedImage differenceImage;

	/**
	 * Holds one pixel per point of the larger of the two compared images.
	 */
	public ImageDifference( final BufferedImage differenceImage ) {
		this.differenceImage = differenceImage;
	}

	public BufferedImage getDifferenceImage() {
		return differenceImage;
	}
}
