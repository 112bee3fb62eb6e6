package de.dalrarix.gui.review.view.action;

import com.jgoodies.binding.value.ValueHolder;

import de.dalrarix.gui.helper.ImageCarousel;
import de.dalrarix.gui.review.model.action.ActionDetailsPicture;
import de.dalrarix.gui.util.View;

import javax.swing.JComponent;

/**
 * Shows the screenshots of one side of an action, one at a time.
 */
public class ActionDetailsPictureView implements View {

	private final ActionDetailsPicture picture;

	public ActionDetailsPictureView( final ActionDetailsPicture picture ) {
		this.picture = picture;
	}

	@Override
	public JComponent createView() {
		// Each call wraps the current result of getScreenshots() in a new holder, so the carousel
		// does not follow later changes of the picture.
		return new ImageCarousel( new ValueHolder( picture.getScreenshots() ) ).getPanel();
	}
}
