// Stand-in for JGoodies' commercial FontSizeUtils (not served), written from this project's callers.
package com.jgoodies.sandbox.util;

import java.awt.Font;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public final class FontSizeUtils {

	private FontSizeUtils() {}

	/**
	 * Scales every font of the look and feel's defaults by the factor.
	 */
	public static void installLargerFonts( final float factor ) {
		for ( final Object key : UIManager.getLookAndFeelDefaults().keySet().toArray() ) {
			final Font font = UIManager.getFont( key );
			if ( font != null ) {
				UIManager.put( key, new FontUIResource( font.deriveFont( font.getSize2D() * factor ) ) );
			}
		}
	}
}
