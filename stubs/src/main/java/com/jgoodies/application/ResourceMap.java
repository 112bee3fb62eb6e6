// Stand-in for JGoodies' commercial ResourceMap (not served), written from this project's callers.
package com.jgoodies.application;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Texts, icons and key strokes by key; a missing key throws java.util.MissingResourceException.
 */
public interface ResourceMap {

	String getString( String key );

	/**
	 * The text formatted with java.text.MessageFormat; throws ResourceFormatException if that fails.
	 */
	String getString( String key, Object... args );

	Icon getIcon( String key );

	KeyStroke getKeyStroke( String key );
}
