/*
 * Driver contract for a Swing system under test: locating elements by locator, running a persisted
 * action sequence with Recheck checks, and quitting the system.
 */
package de.dalrarix.swing.driver;

import de.dalrarix.recheck.Recheck;
import de.dalrarix.swing.SwingElement;

import java.io.File;
import java.util.List;

public interface SwingDriver {

	public SwingElement findElement(final By by);

	public List<SwingElement> findElements(final By by);

	public void quit();

	public void executeActionSequence(final File actions, final Recheck re, final String currentTestCase);

}
