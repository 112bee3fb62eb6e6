// Stand-in for JGoodies' commercial JGStripedTable (not served): the two constants the project reads.
package com.jgoodies.jsdl.component;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public final class JGStripedTable {

	public static final Border RENDERER_BORDER = BorderFactory.createEmptyBorder( 1, 4, 1, 4 );

	public static final Color DEFAULT_STRIPES_ODD_COLOR = new Color( 240, 244, 250 );

	private JGStripedTable() {}
}
