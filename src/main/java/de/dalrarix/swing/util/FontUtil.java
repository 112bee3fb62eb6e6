/*
 * Formats fonts as family-style-size text and checks whether a component's font, or just its size,
 * style or family, matches the default. usesDefaultFont only checks whether the font is unset,
 * null or equal to the parent's. The size, style and family checks go further and compare with the
 * default from UIManagerUtil or, failing that, the nearest ancestor's font. The class-name
 * overloads consult UIManagerUtil alone and return an empty string when no default is found.
 */
package de.dalrarix.swing.util;

import java.awt.Component;
import java.awt.Font;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FontUtil {
	private static final Logger logger = LoggerFactory.getLogger( FontUtil.class );

	private static final String FONT_POSTFIX = ".font";

	public static String toString( final Font font ) {
		if ( font == null ) {
			return "";
		}
		// For example, a bold 12-point Dialog font gives "Dialog-bold-12".
		return font.getFamily() + "-" + toTypeString( font ) + "-" + font.getSize();
	}

	public static boolean usesDefaultFont( final Component component ) {
		if ( !component.isFontSet() ) {
			return true;
		}
		if ( component.getFont() == null ) {
			return true;
		}
		if ( component.getParent() != null && component.getFont().equals( component.getParent().getFont() ) ) {
			return true;
		}
		return false;
	}

	public static boolean hasDefaultFontSize( final Component component ) {
		if ( usesDefaultFont( component ) ) {
			return true;
		}
		final Font defaultFont = getDefaultFont( component );
		// Reached only for an explicitly set font that differs from the parent's. With no default
		// to compare against, the size counts as non-default.
		if ( defaultFont == null ) {
			return false;
		}
		return component.getFont().getSize() == defaultFont.getSize();
	}

	public static boolean hasDefaultFontType( final Component component ) {
		if ( usesDefaultFont( component ) ) {
			return true;
		}
		final Font font = component.getFont();
		final Font defaultFont = getDefaultFont( component );
		if ( defaultFont == null ) {
			return false;
		}
		// Style compares bold and italic separately, so plain versus bold and italic versus
		// bolditalic both count as different.
		return font.isBold() == defaultFont.isBold() && font.isItalic() == defaultFont.isItalic();
	}

	public static boolean hasDefaultFontFamily( final Component component ) {
		if ( usesDefaultFont( component ) ) {
			return true;
		}
		final Font defaultFont = getDefaultFont( component );
		if ( defaultFont == null ) {
			return false;
		}
		return component.getFont().getFamily().equals( defaultFont.getFamily() );
	}

	public static Font getDefaultFont( final Component component ) {
		try {
			Font font = (Font) UIManagerUtil.getDefault( component, FONT_POSTFIX );
			Component parent = component.getParent();
			// Uses the closest ancestor with a non-null font when UIManagerUtil supplies none.
			// Lookup exceptions are logged and return null.
			while ( font == null && parent != null ) {
				font = parent.getFont();
				parent = parent.getParent();
			}
			return font;
		} catch ( final Exception e ) {
			logger.error( "Exception retrieving default font from {}: {}", component, e.getMessage() );
			return null;
		}
	}

	public static Font getDefaultFont( final String clazz ) {
		try {
			return (Font) UIManagerUtil.getDefaultForClassOrParent( clazz, FONT_POSTFIX );
		} catch ( final Exception e ) {
			logger.error( "Exception retrieving default font from {}: {}", clazz, e.getMessage() );
			return null;
		}
	}

	public static String getDefaultFontSize( final String clazz ) {
		final Font defaultFont = getDefaultFont( clazz );
		if ( defaultFont == null ) {
			return "";
		}
		return Integer.toString( defaultFont.getSize() );
	}

	public static String getDefaultFontType( final String clazz ) {
		return toTypeString( getDefaultFont( clazz ) );
	}

	/**
	 * Maps the four bold/italic combinations to plain, bold, italic or bolditalic. A null font
	 * maps to an empty string, which is what getDefaultFontType returns when no default exists.
	 */
	public static String toTypeString( final Font font ) {
		if ( font == null ) {
			return "";
		}
		if ( font.isBold() ) {
			return font.isItalic() ? "bolditalic" : "bold";
		} else {
			return font.isItalic() ? "italic" : "plain";
		}
	}

	public static String getDefaultFontFamily( final String clazz ) {
		final Font defaultFont = getDefaultFont( clazz );
		if ( defaultFont == null ) {
			return "";
		}
		return defaultFont.getFamily();
	}

}
