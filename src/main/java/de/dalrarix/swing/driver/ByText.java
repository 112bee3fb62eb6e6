/*
 * Locator that matches elements whose identifying "text" attribute equals the given text. Elements
 * without that attribute never match.
 */
package de.dalrarix.swing.driver;

import de.dalrarix.ui.descriptors.Element;

class ByText extends By {
	private final String text;

	public ByText(final String text) {
		this.text = text;
	}

	@Override
	protected boolean matches(final Element element) {
		// The cast requires the text attribute, when present, to be a String.
		String foundText = (String) element.getIdentifyingAttributes().get("text");
		if (foundText==null) return false;
		return foundText.equals(this.text);
	}

	@Override
	public String toString() {
		return "by text \"" + this.text + "\"";
	}
}
