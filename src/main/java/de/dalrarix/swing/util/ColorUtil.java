/*
 * Renders AWT colors as text and decides whether a component's foreground or background counts as
 * default. A color is default when it is unset or null, when it equals the parent's color, or when
 * it equals the default lookup. That lookup tries UIManagerUtil first and falls back to the
 * nearest ancestor's color. A failed lookup is logged and yields null, which the has-default
 * checks then treat as not matching.
 */
package de.dalrarix.swing.util;

import java.awt.Color;
import java.awt.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ColorUtil {
	private static final Logger logger = LoggerFactory.getLogger( ColorUtil.class );

	private static final String FOREGROUND_POSTFIX = ".foreground";
	private static final String BACKGROUND_POSTFIX = ".background";

	/**
	 * Returns the RGB part as six upper-case hex digits after '#', plus an alpha fraction unless
	 * fully opaque. For example, opaque red 0xFFFF0000 gives "#FF0000", while alpha-0 blue, whose
	 * hex string is only "FF", comes out as "#0000FF, alpha=0.00".
	 */
	public static String toString( final Color color ) {
		if ( color == null ) {
			return "";
		}
		final String hex = Integer.toHexString( color.getRGB() ).toUpperCase();
		String hexWithoutAlpha = hex;
		// With non-zero alpha the hex string carries alpha digits in front, so only the last six
		// are kept. With zero alpha, toHexString has already dropped the leading zeros.
		if ( color.getAlpha() > 0 ) {
			hexWithoutAlpha = hex.substring( hex.length() - 6 );
		}
		// Left-pads to six digits: prefixing six zeros and then skipping as many characters as the
		// hex string has keeps exactly the last six.
		final String colorStr = "000000" + hexWithoutAlpha;
		final String padded = colorStr.substring( hexWithoutAlpha.length() );
		String string = "#" + padded;
		if ( color.getAlpha() != 255 ) {
			// Formatted in the default locale, so alpha 128 gives 0.50 but the decimal separator
			// can differ between machines.
			string += String.format( ", alpha=%.2f", ( color.getAlpha() / 255.0 ) );
		}
		return string;
	}

	public static boolean hasDefaultBackground( final Component component ) {
		if ( !component.isBackgroundSet() ) {
			return true;
		}
		if ( component.getBackground() == null ) {
			return true;
		}
		if ( component.getParent() != null && component.getBackground().equals( component.getParent().getBackground() ) ) {
			return true;
		}
		return component.getBackground().equals( getDefaultBackground( component ) );
	}

	public static Color getDefaultBackground( final Component component ) {
		try {
			Color color = (Color) UIManagerUtil.getDefault( component, BACKGROUND_POSTFIX );
			Component parent = component.getParent();
			// Walks up the ancestors only while no UI default was found, so the closest ancestor
			// with a non-null background wins. Null is returned when no ancestor has one.
			while ( color == null && parent != null ) {
				color = parent.getBackground();
				parent = parent.getParent();
			}
			return color;
		} catch ( final Exception e ) {
			logger.error( "Exception retrieving default background color from {}: {}", component, e.getMessage() );
			return null;
		}
	}

	public static Color getDefaultBackground( final String componentClass ) {
		try {
			return (Color) UIManagerUtil.getDefaultForClassOrParent( componentClass, BACKGROUND_POSTFIX );
		} catch ( final Exception e ) {
			logger.error( "Exception retrieving default background color from {}: {}", componentClass, e.getMessage() );
			return null;
		}
	}

	public static Color getDefaultForeground( final String componentClass ) {
		try {
			return (Color) UIManagerUtil.getDefaultForClassOrParent( componentClass, FOREGROUND_POSTFIX );
		} catch ( final Exception e ) {
			logger.error( "Exception retrieving default foreground color from {}: {}", componentClass, e.getMessage() );
			return null;
		}
	}

	public static boolean hasDefaultForeground( final Component component ) {
		if ( !component.isForegroundSet() ) {
			return true;
		}
		if ( component.getForeground() == null ) {
			return true;
		}
		if ( component.getParent() != null && component.getForeground().equals( component.getParent().getForeground() ) ) {
			return true;
		}
		return component.getForeground().equals( getDefaultForeground( component ) );
	}

	public static Color getDefaultForeground( final Component component ) {
		try {
			Color color = (Color) UIManagerUtil.getDefault( component, FOREGROUND_POSTFIX );
			Component parent = component.getParent();
			while ( color == null && parent != null ) {
				color = parent.getForeground();
				parent = parent.getParent();
			}
			return color;
		} catch ( final Exception e ) {
			logger.error( "Exception retrieving default foreground color from {}: {}", component, e.getMessage() );
			return null;
		}
	}
}
