package de.dalrarix.gui;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.frontend.sut.SutLauncher;
import de.dalrarix.sut.SutLauncherImpl;

/**
 * The model the main window's views share: the project they work on and the launcher of its SUT.
 */
public class ReTestModel {

	private final ExecutingTestContext project;
	private final SutLauncher sut;

	public ReTestModel( final ExecutingTestContext project ) {
		this.project = project;
		// Each model gets its own launcher for the given project. There are no setters, so both
		// stay fixed for the model's life.
		sut = new SutLauncherImpl( project );
	}

	public SutLauncher getSut() {
		return sut;
	}

	public ExecutingTestContext getProject() {
		return project;
	}
}
