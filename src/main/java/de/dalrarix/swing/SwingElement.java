/*
 * Operations a driver offers on a located Swing element: typing, clicking, selecting by visible
 * text, reading attributes and finding contained elements through a By locator.
 */
package de.dalrarix.swing;

import de.dalrarix.swing.driver.By;

import java.util.List;

public interface SwingElement {

	void sendKeys( CharSequence keysToSend );

	void click();

	List<SwingElement> getContainedElements();

	void selectByVisibleText( String text );

	String getAttribute( String name );

	List<SwingElement> findElements( By by );
}
