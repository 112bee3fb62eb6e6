// Stand-in for JGoodies' commercial AspectRatio (not served): the constant the project uses.
package com.jgoodies.jsdl.core;

public enum AspectRatio {

	NARROW( 0.75f );

	private final float heightPerWidth;

	AspectRatio( final float heightPerWidth ) {
		this.heightPerWidth = heightPerWidth;
	}

	public int heightFor( final int width ) {
		return Math.round( width * heightPerWidth );
	}
}
