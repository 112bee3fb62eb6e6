// Stand-in for JGoodies' commercial resource manager type (not served): the supertype the project's manager extends.
package com.jgoodies.application;

public class ResourceManager {

	public ResourceManager( final Class<?> applicationClass ) {
		// Nothing reads the application class back; the project's manager serves one fixed bundle.
	}
}
