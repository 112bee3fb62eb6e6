// Stand-in for JGoodies' commercial DefaultResourceMap (not served): a java.util.ResourceBundle with a parent map.
package com.jgoodies.application;

import com.jgoodies.application.internal.Exceptions.ResourceFormatException;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class DefaultResourceMap implements ResourceMap {

	/**
	 * Shown for icon keys whose image file is not there.
	 */
	private static final Icon PLACEHOLDER = new ImageIcon( new BufferedImage( 16, 16, BufferedImage.TYPE_INT_ARGB ) );

	private static boolean detailedMissingResourceExceptions;

	private final ResourceMap parent;
	private final String baseName;
	private final ClassLoader classLoader;
	/**
	 * Null when no bundle of that name exists; then every key comes from the parent.
	 */
	private final ResourceBundle bundle;

	public DefaultResourceMap( final ResourceMap parent, final String baseName, final Locale locale,
			final ClassLoader classLoader ) {
		this.parent = parent;
		this.baseName = baseName;
		this.classLoader = classLoader;
		bundle = loadBundle( baseName, locale, classLoader );
	}

	private static ResourceBundle loadBundle( final String baseName, final Locale locale, final ClassLoader loader ) {
		try {
			return ResourceBundle.getBundle( baseName, locale, loader );
		} catch ( final MissingResourceException e ) {
			return null;
		}
	}

	public static void setDetailedMissingResourceExceptionsEnabled( final boolean enabled ) {
		detailedMissingResourceExceptions = enabled;
	}

	private boolean holds( final String key ) {
		return bundle != null && bundle.containsKey( key );
	}

	@Override
	public String getString( final String key ) {
		if ( holds( key ) ) {
			return bundle.getString( key );
		}
		if ( parent != null ) {
			return parent.getString( key );
		}
		final String message = detailedMissingResourceExceptions
				? "No resource '" + key + "' in bundle '" + baseName + "' or its parents" : "Missing resource";
		throw new MissingResourceException( message, baseName, key );
	}

	@Override
	public String getString( final String key, final Object... args ) {
		final String pattern = getString( key );
		if ( args == null || args.length == 0 ) {
			return pattern;
		}
		try {
			return MessageFormat.format( pattern, args );
		} catch ( final IllegalArgumentException e ) {
			throw new ResourceFormatException( "Cannot format resource '" + key + "': " + pattern, e );
		}
	}

	/**
	 * The value is a class path resource, relative to the bundle's folder unless it starts with "/".
	 */
	@Override
	public Icon getIcon( final String key ) {
		if ( !holds( key ) && parent != null ) {
			return parent.getIcon( key );
		}
		final String path = getString( key );
		final String folder = baseName.contains( "." ) ? baseName.substring( 0, baseName.lastIndexOf( '.' ) + 1 ).replace( '.', '/' ) : "";
		final URL url = classLoader.getResource( path.startsWith( "/" ) ? path.substring( 1 ) : folder + path );
		return url != null ? new ImageIcon( url ) : PLACEHOLDER;
	}

	/**
	 * The value in the form of KeyStroke.getKeyStroke(String), e.g. "control S"; null if it does not parse.
	 */
	@Override
	public KeyStroke getKeyStroke( final String key ) {
		return KeyStroke.getKeyStroke( getString( key ) );
	}
}
