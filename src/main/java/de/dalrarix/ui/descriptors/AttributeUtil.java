package de.dalrarix.ui.descriptors;

import java.awt.Rectangle;

public class AttributeUtil {

	private AttributeUtil() {}

	/**
	 * @return the outline of the element in the coordinates of its window (as its screenshot shows it)
	 */
	public static Rectangle getAbsoluteOutline( final IdentifyingAttributes identifyingAttributes ) {
		// The outline is the value stored under OutlineAttribute.KEY, read as a Rectangle.
		return identifyingAttributes.get( OutlineAttribute.KEY );
	}
}
