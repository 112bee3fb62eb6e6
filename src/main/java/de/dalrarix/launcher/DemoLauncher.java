/*
 * Runs the SUT in this JVM like SimpleMainLauncher, but attaches an EventRecorder to the given
 * action list so that user events in the SUT are recorded.
 */
package de.dalrarix.launcher;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.license.LicenseManager;
import de.dalrarix.swing.EventRecorder;
import de.dalrarix.swing.ReCaptureTestContext;
import de.dalrarix.ui.actions.ActionList;

public class DemoLauncher extends SimpleMainLauncher {

	public DemoLauncher( final ExecutingTestContext context ) {
		this( context, System.getProperty( "de.dalrarix.sut.mainClass", LicenseManager.getInstance().getLicense().getMainClass() ) );
	}

	public DemoLauncher( final ExecutingTestContext context, final String mainClass ) {
		super( context, mainClass );
	}

	@Override
	public void registerListeners( final ActionList actionListener ) {
		// The cast needs a ReCaptureTestContext, and any other context type fails here with a
		// ClassCastException.
		new EventRecorder( (ReCaptureTestContext) context, actionListener );
	}

}
