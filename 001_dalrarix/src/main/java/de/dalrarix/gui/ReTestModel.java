package de.dalrarix.gui;

import de.dalrarix.ExecutingTestContext;

/**
 * The model the main window's views share: the project they work on.
 */
public class ReTestModel {

	private final ExecutingTestContext project;

	public ReTestModel( final ExecutingTestContext project ) {
		this.project = project;
	}

	public ExecutingTestContext getProject() {
		return project;
	}
}
