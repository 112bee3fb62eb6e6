package de.dalrarix.gui;

import java.util.List;

import javax.swing.Icon;

/**
 * A module of the main window: a named group of views. The main window sets the shared model before it asks for
 * the views.
 */
public abstract class ReTestModul {

	/**
	 * Null until the main window assigns it. A subclass must not read it in its constructor.
	 */
	protected ReTestModel model;

	public abstract String getName();

	public abstract List<MainView> getViews();

	public abstract Icon getIcon();
}
