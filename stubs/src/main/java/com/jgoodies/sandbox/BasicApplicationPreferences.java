// Stand-in for JGoodies' commercial BasicApplicationPreferences (not served), written from this project's callers.
package com.jgoodies.sandbox;

import com.jgoodies.common.bean.Bean;

import java.util.prefs.Preferences;

/**
 * Font size and screen-reader mode, read from java.util.prefs.
 */
public class BasicApplicationPreferences extends Bean {

	private static final long serialVersionUID = 1L;

	public enum FontSize {
		NORMAL
	}

	private FontSize fontSize = FontSize.NORMAL;
	private boolean optimizedForScreenReader;

	public void setFontSize( final FontSize fontSize ) {
		final FontSize old = this.fontSize;
		this.fontSize = fontSize;
		firePropertyChange( "fontSize", old, fontSize );
	}

	public boolean isOptimizedForScreenReader() {
		return optimizedForScreenReader;
	}

	/**
	 * Keys "fontSize" (a FontSize name) and "optimizedForScreenReader"; absent keys keep the current values.
	 */
	public void readFrom( final Preferences preferences ) {
		setFontSize( FontSize.valueOf( preferences.get( "fontSize", fontSize.name() ) ) );
		final boolean old = optimizedForScreenReader;
		optimizedForScreenReader = preferences.getBoolean( "optimizedForScreenReader", optimizedForScreenReader );
		firePropertyChange( "optimizedForScreenReader", old, optimizedForScreenReader );
	}
}
