// Stand-in for JGoodies' commercial FocusTraversalUtils (not served), written from this project's callers.
package com.jgoodies.jsdl.common.focus;

public final class FocusTraversalUtils {

	private static boolean acceptNonEditableTextComponents;

	private FocusTraversalUtils() {}

	/**
	 * Whether read-only text components made later take the keyboard focus.
	 */
	public static void setAcceptNonEditableTextComponents( final boolean accept ) {
		acceptNonEditableTextComponents = accept;
	}

	public static boolean isAcceptNonEditableTextComponents() {
		return acceptNonEditableTextComponents;
	}
}
