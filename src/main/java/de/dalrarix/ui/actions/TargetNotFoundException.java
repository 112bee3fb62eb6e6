package de.dalrarix.ui.actions;

import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.image.Screenshot;

/**
 * The target of an action is not in the SUT; carries the best match found (may be null) and the windows' screenshots.
 */
public class TargetNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Action action;
	/**
	 * May be null when nothing matched.
	 */
	private final Element bestMatch;
	/**
	 * Stored as given, not copied.
	 */
	private final Screenshot[] windowsScreenshots;

	public TargetNotFoundException( final Action action, final Element bestMatch, final Screenshot[] windowsScreenshots,
			final String message ) {
		super( message );
		this.action = action;
		this.bestMatch = bestMatch;
		this.windowsScreenshots = windowsScreenshots;
	}

	public Action getAction() {
		return action;
	}

	public Element getBestMatch() {
		return bestMatch;
	}

	public Screenshot[] getWindowsScreenshots() {
		return windowsScreenshots;
	}
}
