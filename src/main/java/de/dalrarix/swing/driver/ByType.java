/*
 * Locator that matches elements whose identifying type equals the given type string exactly. A
 * null type never matches.
 */
package de.dalrarix.swing.driver;

import de.dalrarix.ui.descriptors.Element;

class ByType extends By {
	private final String type;

	public ByType(final String type) {
		this.type = type;
	}

	@Override
	protected boolean matches(final Element element) {
        // This local shadows the field, so the comparison below reads the locator's value through
        // this.type.
        String type = element.getIdentifyingAttributes().getType();
        if (type==null) return false;
		return type.equals(this.type);
	}

	@Override
	public String toString() {
		return "by type \"" + this.type + "\"";
	}
}
