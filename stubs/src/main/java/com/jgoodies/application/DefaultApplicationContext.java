// Stand-in for JGoodies' commercial DefaultApplicationContext (not served): the project only creates one.
package com.jgoodies.application;

public class DefaultApplicationContext {

	public DefaultApplicationContext( final Application application, final DefaultActionManager actionManager,
			final ResourceManager resourceManager, final Object sessionStorage ) {
		// Nothing reads the context back.
	}
}
