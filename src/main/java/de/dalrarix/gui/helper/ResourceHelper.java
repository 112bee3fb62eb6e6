package de.dalrarix.gui.helper;

import com.jgoodies.application.DefaultResourceMap;
import com.jgoodies.application.ResourceMap;

import java.util.Locale;
import java.util.MissingResourceException;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Looks up texts, icons and keystrokes, preferring an OS-specific key variant over the plain key.
 */
public class ResourceHelper {

	private static final Logger logger = LoggerFactory.getLogger(ResourceHelper.class);

	private final ResourceMap resourceMap;

	/**
	 * The child map falls back to the parent's map and uses the default locale.
	 */
	public ResourceHelper(final ResourceHelper parentHelper, final String baseName) {
		this(new DefaultResourceMap(parentHelper.resourceMap, baseName, Locale.getDefault(),
				ResourceHelper.class.getClassLoader()));
	}

	public ResourceHelper(final ResourceMap resourceMap) {
		this.resourceMap = resourceMap;
	}

	/**
	 * Returns the text of the resource associated with the resource key formed by concatenating the key parts using ".".<br/>
	 * If no such resource key exists the 'defaultText' is returned.
	 *
	 * @param defaultText
	 *            The text to return, if no resource exists for the given key
	 * @param keyParts
	 *            The parts of the resource key
	 * @return The text associated with the resource key or 'defaultText'
	 */
	public String getTextOrDefault(final String defaultText, final String... keyParts) {
		final String text = getTextForKeyParts(keyParts);
		return text != null ? text : defaultText;
	}

	/**
	 * Returns the text of the resource associated with the resource key formed by concatenating the key parts using ".".<br/>
	 * If no such resource key exists an ERROR is logged.
	 *
	 * @param keyParts
	 *            The parts of the resource key
	 * @return The text associated with the resource key
	 * @see #getText(String)
	 */
	public String getRequiredText(final String... keyParts) {
		// Goes through getText, so the OS-specific variant is also preferred here.
		final String text = getText(StringUtils.join(keyParts, "."));
		if (text == null) {
			logger.error("Could not find required text resource with key '{}'", StringUtils.join(keyParts, "."));
		}
		return text;
	}

	private String getFormattedText(final String key, final Object... parameters) {
		try {
			// Any parameters are applied only to the OS-specific text; the plain-key fallback in
			// getText is read without them.
			return resourceMap.getString(platformKey(key), parameters);
		} catch (final MissingResourceException e) {
			return null;
		}
	}

	/**
	 * Returns the key with the OS-specific suffix appended in the form key.suffix, or the key unchanged if the OS is
	 * not recognized.
	 */
	private static String platformKey(final String key) {
		// For example "save.shortcut" becomes "save.shortcut.windows" on Windows; any other OS
		// uses the key unchanged.
		final String suffix = platformSuffix();
		if (suffix == null) {
			return key;
		}
		return key + "." + suffix;
	}

	private static String platformSuffix() {
		// Checked in order Mac, Windows, Linux; the first match wins.
		if (SystemUtils.IS_OS_MAC) {
			return "mac";
		} else if (SystemUtils.IS_OS_WINDOWS) {
			return "windows";
		} else if (SystemUtils.IS_OS_LINUX) {
			return "linux";
		}
		return null;
	}

	/**
	 * Returns the text of the resource associated with the resource key formed by concatenating the key parts using ".".
	 *
	 * @param keyParts
	 *            The parts of the resource key
	 * @return The text associated with the resource key
	 */
	public String getTextForKeyParts(final String... keyParts) {
		final String key = StringUtils.join(keyParts, ".");
		return getText(key);
	}

	/**
	 * Returns the text of the resource associated with the given resource key.<br/>
	 * If no such resource key exists, null is returned and a DEBUG message is logged.
	 *
	 * @param key
	 *            The resource key
	 * @return The text associated with the resource key
	 */
	public String getText(final String key) {
		// Tries the OS-specific key first; a missing one is not logged, only a missing plain key
		// is.
		final String formattedText = getFormattedText(key);
		if (formattedText != null) {
			return formattedText;
		}

		try {
			return resourceMap.getString(key);
		} catch (final MissingResourceException e) {
			logger.debug("Could not find text resource with key '{}'", key);
			return null;
		}
	}

	/**
	 * Returns the text of the resource with the given key formatted with the arguments, preferring the OS-specific
	 * variant like {@link #getText(String)}; null if no such resource key exists.
	 */
	public String getFormattedString(final String key, final Object... args) {
		final String formattedText = getFormattedText(key, args);
		if (formattedText != null) {
			return formattedText;
		}
		try {
			return resourceMap.getString(key, args);
		} catch (final MissingResourceException e) {
			logger.debug("Could not find text resource with key '{}'", key);
			return null;
		}
	}

	/**
	 * Returns the {@link Icon} of the resource associated with the resource key formed by concatenating the key parts using ".".<br/>
	 * If no such resource key exists the 'defaultIcon' is returned.
	 *
	 * @param defaultIcon
	 *            The icon to return, if no resource exists for the given key
	 * @param keyParts
	 *            The parts of the resource key
	 * @return The icon associated with the resource key or 'defaultIcon'
	 */
	public Icon getIconOrDefault(final Icon defaultIcon, final String... keyParts) {
		final Icon icon = getIconForKeyParts(keyParts);
		return icon != null ? icon : defaultIcon;
	}

	/**
	 * Returns the {@link Icon} of the resource associated with the resource key formed by concatenating the key parts using ".".<br/>
	 * If no such resource key exists null is returned.
	 *
	 * @param keyParts
	 *            The parts of the resource key
	 * @return The icon associated with the resource key.
	 */
	public Icon getIconForKeyParts(final String... keyParts) {
		return getIcon(StringUtils.join(keyParts, "."));
	}

	/**
	 * Returns the {@link Icon} of the resource associated with the given key.<br/>
	 * If no such resource key exists, null is returned and a DEBUG message is logged.
	 *
	 * @param key
	 *            The resource key
	 * @return The icon associated with the resource key
	 */
	public Icon getIcon(final String key) {
		try {
			// Icons have no OS-specific variant, unlike texts and keystrokes.
			return resourceMap.getIcon(key);
		} catch (final MissingResourceException e) {
			logger.debug("Could not find icon resource with key '{}'", key);
			return null;
		}
	}

	/**
	 * Returns the {@link KeyStroke} of the resource associated with the resource key formed by concatenating the key parts using ".".<br/>
	 * If no such resource key exists null is returned.
	 *
	 * @param keyParts
	 *            The parts of the resource key
	 * @return The keystroke associated with the resource key
	 */
	public KeyStroke getKeyStrokeForKeyParts(final String... keyParts) {
		return getKeyStroke(StringUtils.join(keyParts, "."));
	}

	/**
	 * Returns the {@link KeyStroke} of the resource associated with the given key.<br/>
	 * If no such resource key exists, null is returned and a DEBUG message is logged.
	 *
	 * @param key
	 *            The resource key
	 * @return The keystroke associated with the resource key
	 */
	public KeyStroke getKeyStroke(final String key) {
		// Same two-step lookup as texts: the OS-specific keystroke wins, then the plain key.
		final KeyStroke osKeyStroke = getPlatformKeyStroke(key);
		if (osKeyStroke != null) {
			return osKeyStroke;
		}

		try {
			return resourceMap.getKeyStroke(key);
		} catch (final MissingResourceException e) {
			logger.debug("Could not find keystroke with key '{}'", key);
			return null;
		}
	}

	private KeyStroke getPlatformKeyStroke(final String key) {
		try {
			return resourceMap.getKeyStroke(platformKey(key));
		} catch (final MissingResourceException e) {
			return null;
		}
	}
}
