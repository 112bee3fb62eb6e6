// Stand-in for JGoodies' commercial JSDLCommonSetup (not served), written from this project's callers.
package com.jgoodies.jsdl.common;

import javax.swing.ToolTipManager;

public final class JSDLCommonSetup {

	private JSDLCommonSetup() {}

	/**
	 * For screen readers, tool tips stay until the mouse leaves.
	 */
	public static void setOptimizedForScreenReader( final boolean optimized ) {
		ToolTipManager.sharedInstance().setDismissDelay( optimized ? Integer.MAX_VALUE : 4000 );
	}
}
