/*
 * Locator that matches an element when its identifying attribute "name" equals the given name
 * exactly.
 */
package de.dalrarix.swing.driver;

import de.dalrarix.ui.descriptors.Element;

class ByName extends By {
	private final String name;

	public ByName(final String name) {
		this.name = name;
	}

	@Override
	protected boolean matches(final Element element) {
		final Object nameAttribute = element.getIdentifyingAttributes().get("name");
		// A missing attribute simply fails to match, since equals(null) is false.
		return this.name.equals(nameAttribute);
	}

	@Override
	public String toString() {
		return "by name \"" + this.name + "\"";
	}
}
