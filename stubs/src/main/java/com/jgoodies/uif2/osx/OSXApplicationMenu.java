// Stand-in for JGoodies' commercial OSXApplicationMenu (not served), written from this project's callers.
package com.jgoodies.uif2.osx;

public final class OSXApplicationMenu {

	private OSXApplicationMenu() {}

	/**
	 * The name macOS shows in the application menu ("About <name>"); no effect elsewhere.
	 */
	public static void setAboutName( final String name ) {
		System.setProperty( "apple.awt.application.name", name );
	}
}
