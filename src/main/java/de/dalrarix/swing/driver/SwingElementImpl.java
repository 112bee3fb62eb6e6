/*
 * Element handle that pairs a located Element with the driver that found it. Each interaction
 * builds an action, executes it in the driver's SwingEnvironment and passes the result to
 * throwExceptionOnError, so any failure surfaces as a runtime exception. Child elements and nested
 * searches go through the same driver, which keeps every handle tied to it.
 */
package de.dalrarix.swing.driver;

import de.dalrarix.swing.SwingElement;
import de.dalrarix.swing.textcomponent.EnterTextAction;
import de.dalrarix.ui.actions.ClickAction;
import de.dalrarix.ui.actions.SelectAction;
import de.dalrarix.ui.descriptors.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SwingElementImpl implements SwingElement {

	private final RetestSwingDriver driver;
	private final Element element;

	public SwingElementImpl(final RetestSwingDriver driver, final Element element) {
		this.driver = driver;
		this.element = element;
	}

	@Override
	public List<SwingElement> getContainedElements() {
		final List<SwingElement> containedElements = new ArrayList<SwingElement>();
		for (final Element containedElement : element.getContainedElements()) {
			// Children are wrapped through coat, so they share this driver and its error handling.
			containedElements.add(driver.coat(containedElement));
		}
		return containedElements;
	}

	@Override
	public void sendKeys(final CharSequence keysToSend) {
		// keysToSend must not be null, because toString is called on it directly.
		driver.throwExceptionOnError(driver.getEnvironment().execute(new EnterTextAction(element, null, keysToSend.toString())));
	}

	@Override
	public void click() {
		driver.throwExceptionOnError(driver.getEnvironment().execute(new ClickAction(element)));
	}

	@Override
	public void selectByVisibleText(final String text) {
		driver.throwExceptionOnError(driver.getEnvironment().execute(new SelectAction(element, text)));
	}

	@Override
	public String toString() {
		return element.toString();
	}

	@Override
	public String getAttribute(final String name) {
		// Identifying attributes are checked first, so a name present in both maps returns the
		// identifying value.
		final Object value = element.getIdentifyingAttributes().get(name);
		if (value != null) {
			return value.toString();
		}
		// Fallback to the plain attributes; null if the name is in neither map.
		return Objects.toString(element.getAttributes().get(name), null);
	}

	@Override
	public List<SwingElement> findElements(final By by) {
		// Passes this element along with the driver, whereas the driver-level search passes only
		// the driver.
		return by.findElements(driver, element);
	}

	/**
	 * Package-private access to the wrapped Element for other classes in the driver package.
	 */
	Element getElement() {
		return element;
	}
}
