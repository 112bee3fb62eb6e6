// Stand-in for JGoodies' commercial SplashWindow (not served): closes the JVM's splash screen, if any.
package com.jgoodies.uif2.splash;

import java.awt.GraphicsEnvironment;
import java.awt.SplashScreen;

public final class SplashWindow {

	private SplashWindow() {}

	public static void disposeSplash() {
		if ( GraphicsEnvironment.isHeadless() ) {
			return;
		}
		final SplashScreen splash = SplashScreen.getSplashScreen();
		if ( splash != null && splash.isVisible() ) {
			splash.close();
		}
	}
}
