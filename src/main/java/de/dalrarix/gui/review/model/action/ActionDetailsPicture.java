package de.dalrarix.gui.review.model.action;

import de.dalrarix.gui.review.model.DifferenceModel;
import de.dalrarix.ui.image.Screenshot;

import java.util.List;

/**
 * The screenshots of one side of an action, one per window.
 */
public class ActionDetailsPicture implements DifferenceModel.Picture {

	private final List<Screenshot> screenshots;

	/**
	 * The list is stored as given without copying, so later changes to the caller's list show
	 * through.
	 */
	public ActionDetailsPicture( final List<Screenshot> screenshots ) {
		this.screenshots = screenshots;
	}

	public List<Screenshot> getScreenshots() {
		return screenshots;
	}
}
