/*
 * A top-level container that adds a root element and a screen id.
 */
package de.dalrarix.ui.components;

import de.dalrarix.ui.descriptors.RootElement;

public interface RootContainer<T> extends ComponentContainer<T> {

	RootElement getRootElement();

	String getScreenId();
}
