/*
 * Something that can be clicked, without arguments or result.
 */
package de.dalrarix.ui.components;

public interface Clickable {

	void click();
}
