/*
 * Exposes an action's description and its screenshots as two value models for binding;
 * setReplayResult refreshes both.
 */
package de.dalrarix.gui.review.model.action;

import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.ui.descriptors.RootElement;

import java.util.Collections;

/**
 * An action that replayed without differences: its description and the screenshots of its windows
 * (or of its target).
 */
public class ActionDetailsWithoutDiffsModel {

	private final ValueModel description = new ValueHolder();
	private final ValueModel screenshots = new ValueHolder();

	public void setReplayResult( final ActionReplayResult replayResult ) {
		description.setValue( replayResult.getDescription() );
		// With windows, the list holds the screenshots taken from them; without, it holds the
		// target screenshot alone, which may be null.
		screenshots.setValue( replayResult.hasWindows() ? RootElement.getScreenshots( replayResult.getWindows() )
				: Collections.singletonList( replayResult.getTargetScreenshot() ) );
	}

	public ValueModel getDescription() {
		return description;
	}

	public ValueModel getScreenshots() {
		return screenshots;
	}
}
