// Stand-in for JGoodies' commercial PreferredWidth (not served): the constant the project uses.
package com.jgoodies.jsdl.core;

public enum PreferredWidth {

	LARGE( 640 );

	private final int pixels;

	PreferredWidth( final int pixels ) {
		this.pixels = pixels;
	}

	public int getPixels() {
		return pixels;
	}
}
