/*
 * Application preferences that add a first-launch flag to the inherited settings, with font size
 * starting at normal. Loading reads the inherited values first, then the flag.
 */
package de.dalrarix.gui;

import com.jgoodies.sandbox.BasicApplicationPreferences;
import com.jgoodies.sandbox.BasicApplicationPreferences.FontSize;

import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReTestPreferences extends BasicApplicationPreferences {

	private static final Logger logger = LoggerFactory.getLogger( ReTestPreferences.class );

	private boolean firstLaunch = true;

	public ReTestPreferences() {
		setFontSize( FontSize.NORMAL );
	}

	public boolean getFirstLaunch() {
		return firstLaunch;
	}

	public void setFirstLaunch( final boolean firstLaunch ) {
		// Read before assignment so the change event carries both the old and new values.
		final boolean oldValue = getFirstLaunch();
		this.firstLaunch = firstLaunch;
		firePropertyChange( "firstLaunch", oldValue, firstLaunch );
	}

	public void loadPreferences( final Preferences preferences ) {
		super.readFrom( preferences );
		// A missing key yields true, so a fresh preferences node counts as a first launch.
		setFirstLaunch( preferences.getBoolean( "firstLaunch", true ) );
	}

}
