/*
 * Pairs one attribute difference with the element difference it belongs to, so an attribute row
 * can locate its owning element's tree node whenever its accept or ignore cell is read or written.
 */
package de.dalrarix.gui.review.model.action;

import de.dalrarix.ui.diff.AttributeDifference;
import de.dalrarix.ui.diff.ElementDifference;

class AttributeDifferenceMapping {

	private final ElementDifference elementDifference;

	private final AttributeDifference attributeDifference;

	public AttributeDifferenceMapping( final ElementDifference elementDifference,
			final AttributeDifference attributeDifference ) {
		this.elementDifference = elementDifference;
		this.attributeDifference = attributeDifference;
	}

	public ElementDifference getElementDifference() {
		return elementDifference;
	}

	public AttributeDifference getAttributeDifference() {
		return attributeDifference;
	}

}
