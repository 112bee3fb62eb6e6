package de.dalrarix.util;

/**
 * The value is fixed when the class is loaded and never changes during a run.
 */
public class VersionProvider {

	/**
	 * The version in the jar's manifest, or "development" when not run from a jar.
	 */
	public static final String VERSION = VersionProvider.class.getPackage().getImplementationVersion() != null
			? VersionProvider.class.getPackage().getImplementationVersion()
			: "development";
}
