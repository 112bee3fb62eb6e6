/*
 * Extends an element with a screen id and a title, both fixed at construction; identifying
 * attributes, attributes, children and screenshot are handed to the element constructor.
 */
package de.dalrarix.ui.descriptors;

import de.dalrarix.ui.image.Screenshot;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A window: an element with a screen id and a title.
 */
public class RootElement extends Element {

	private static final long serialVersionUID = 1L;

	@XmlAttribute
	private final String screenId;
	@XmlAttribute
	private final String title;

	protected RootElement() {
		screenId = null;
		title = null;
	}

	public RootElement( final IdentifyingAttributes identifyingAttributes, final Attributes attributes,
			final List<Element> containedElements, final Screenshot screenshot, final String screenId,
			final String title ) {
		super( identifyingAttributes, attributes, containedElements, screenshot );
		this.screenId = screenId;
		this.title = title;
	}

	/**
	 * Returns one screenshot per window in input order, null ones included, so index i matches
	 * rootElements.get(i); an empty input gives an empty list.
	 */
	public static List<Screenshot> getScreenshots( final List<RootElement> rootElements ) {
		final List<Screenshot> screenshots = new ArrayList<>();
		for ( final RootElement rootElement : rootElements ) {
			screenshots.add( rootElement.getScreenshot() );
		}
		return screenshots;
	}

	public String getScreenId() {
		return screenId;
	}

	public String getTitle() {
		return title;
	}
}
