package de.dalrarix.ui;

import de.dalrarix.ui.descriptors.IdentifyingAttributes;

/**
 * Knows the default values of attributes: an attribute missing on one side of a comparison and holding its default
 * value on the other is no difference.
 */
public interface DefaultValueFinder {

	/**
	 * The value counts as default for this attribute key on that element.
	 */
	boolean isDefaultValue( IdentifyingAttributes identifyingAttributes, String key, Object value );
}
