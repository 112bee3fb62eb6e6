/*
 * Compares an expected and an actual screenshot into an ImageDifference.
 */
package de.dalrarix.recheck.image;

import de.dalrarix.ui.image.Screenshot;

public interface ImageDifferenceCalculator {

	ImageDifference compare( Screenshot expected, Screenshot actual );
}
