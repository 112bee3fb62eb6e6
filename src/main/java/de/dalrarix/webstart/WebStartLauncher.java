package de.dalrarix.webstart;

/**
 * Java Web Start was removed from the JDK, so no program is started through it and there is
 * nothing to prepare.
 */
public class WebStartLauncher {

	/**
	 * Does nothing, however often it is called.
	 */
	public static void initialize() {}
}
