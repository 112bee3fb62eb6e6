/*
 * Wraps an AWT window as the root container peer for recording and replay. The window's title
 * serves as its text. It is targetable only while enabled, visible and not blocked by another
 * active modal dialog. It derives a screen id from its name, title or contained text, builds its
 * root element lazily and screenshots the content below the root pane. Its close action, when
 * executed, hides the window later on the event dispatch thread.
 */
package de.dalrarix.swing.window;

import de.dalrarix.swing.ComponentContainerImpl;
import de.dalrarix.swing.ui.descriptors.IdentifyingSwingAttributes;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.components.ComponentContainer;
import de.dalrarix.ui.components.RootContainer;
import de.dalrarix.ui.descriptors.Attributes;
import de.dalrarix.ui.descriptors.ElementUtil;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.descriptors.RootElement;
import de.dalrarix.ui.image.Screenshot;
import de.dalrarix.util.CodeLocationUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Window extends ComponentContainerImpl implements RootContainer<Component> {

	public static final String MAX_SCREENID_LENGTH = "de.dalrarix.replayer.maxScreenIdLength";
	/**
	 * Read once at class load from the system property named above, defaulting to 80; getScreenId
	 * truncates to this many characters.
	 */
	private static final int maxScreenIdLength = Integer.getInteger( MAX_SCREENID_LENGTH, 80 );

	private static final Logger logger = LoggerFactory.getLogger( Window.class );

	protected final java.awt.Window window;
	/**
	 * Built on first call of getRootElement and then reused, so later changes to the window are
	 * not reflected.
	 */
	private RootElement rootElement;

	public Window( final Path path, final java.awt.Window window, final Environment<Component> environment ) {
		super( path, window, environment );
		this.window = window;
	}

	@Override
	public String getText() {
		return getTitle();
	}

	public String getTitle() {
		String title = null;
		// Frame and Dialog are separate branches of AWT's window hierarchy. Any other window, such
		// as a plain java.awt.Window, ends with an empty title.
		if ( window instanceof Frame ) {
			title = ((Frame) window).getTitle();
		}
		if ( window instanceof Dialog ) {
			title = ((Dialog) window).getTitle();
		}
		return title != null ? title : "";
	}

	public boolean isPopUpWindow() {
		// Compared by class name rather than by type, so only that exact popup window class
		// matches.
		return window.getClass().getName().equals( "javax.swing.Popup$HeavyWeightWindow" );
	}

	public boolean isModal() {
		return (window instanceof JDialog) && ((JDialog) window).isModal();
	}

	/**
	 * Returns <code>true</code> if a modal Dialog is showing, because then we can't target or execute anything. Also,
	 * AWT does not tell us when a modal dialog is being closed (including changes in enabled/disabled or
	 * visible/invisible).
	 */
	public boolean isModalDialogShowing() {
		// Popup windows never report being blocked.
		if ( isPopUpWindow() ) {
			return false;
		}
		for ( final java.awt.Window w : environment.getSwingWindows() ) {
			// The window itself is skipped, so an active modal dialog does not block itself, only
			// other windows.
			if ( (w != window) && (w instanceof Dialog) ) {
				final Dialog dialog = (Dialog) w;
				if ( dialog.isModal() && dialog.isActive() ) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isTargetable() {
		return window.isEnabled() && window.isVisible() && !isModalDialogShowing();
	}

	@Override
	protected boolean isTransparent() {
		return false;
	}

	@Override
	protected boolean isTextIdentAttribute() {
		return true;
	}

	@Override
	protected String getName() {
		String name = window.getName();
		// AWT's generated names such as "dialog3" or "frame0" are collapsed so the name does not
		// depend on how many windows were created before.
		if ( (name != null) && name.matches( "dialog[0-9]+" ) ) {
			name = "dialog";
		}
		if ( (name != null) && name.matches( "frame[0-9]+" ) ) {
			name = "frame";
		}
		return name;
	}

	@Override
	public RootElement getRootElement() {
		if ( rootElement == null ) {
			rootElement = ElementUtil.toRootElement( this );
		}
		return rootElement;
	}

	@Override
	public Attributes retrieveAttributes() {
		return new Attributes();
	}

	@Override
	public IdentifyingAttributes retrieveIdentifyingAttributes() {
		// Identity is built from path, window class, normalized name, title and the code location
		// of the window; the last two arguments are left null.
		return IdentifyingSwingAttributes.create( path, window.getClass(), getName(), getText(),
				CodeLocationUtil.getCodeLocation( window ), null, null );
	}

	@Override
	public Screenshot createScreenshot() {
		// Starts with the window itself, so if any step below throws, the whole window is captured
		// instead.
		ComponentContainer componentContainer = this;
		try {
			// Get RootPane of Window, note that this may not work in some cases!
			componentContainer = (ComponentContainer) getChildComponents().get( 0 );
			// RootPane has no glass pane child
			if ( componentContainer.getChildComponents().size() == 1 ) {
				logger.debug( "No glass pane found..." );
				componentContainer = (ComponentContainer) componentContainer.getChildComponents().get( 0 );
			} else {
				componentContainer = (ComponentContainer) componentContainer.getChildComponents().get( 1 );
			}
		} catch ( final Exception e ) {
			logger.warn(
					"Could not retrieve RootPane for screenshot, taking complete window (creates black area on top)." );
		}
		return environment.getScreenshot( (Component) componentContainer.getComponent() );
	}

	@Override
	public String getScreenId() {
		// Falls back in order: the name, unless it is the generic "dialog"; then the title, unless
		// it is "Information", "Warnung" or "Fehler"; then the text of the contained components.
		// For example, an unnamed dialog titled "Fehler" uses its component text.
		String name = getName();
		if ( "dialog".equals( name ) ) {
			logger.debug( "screenId is supposed to be unique, replacing ambiguous screenId '{}'.", name );
			name = null;
		}
		if ( (name == null) || name.isEmpty() ) {
			name = getTitle();
			if ( name.equals( "Information" ) || name.equals( "Warnung" ) || name.equals( "Fehler" ) ) {
				logger.debug( "screenId is supposed to be unique, replacing ambiguous screenId '{}'.", name );
				name = null;
			}
		}
		if ( (name == null) || name.isEmpty() ) {
			name = getTextWithComponents();
		}
		// For example, a 100-character id is cut to its first 80 characters with the default
		// limit.
		if ( name.length() > maxScreenIdLength ) {
			name = name.substring( 0, maxScreenIdLength );
		}
		return name;
	}

	@Override
	public String toString() {
		return getText() + "-Window";
	}

	public Action getCloseAction() {
		// Builds a new action each call, bound to this window's element and the environment's
		// current window screenshots.
		return new WindowCloseAction( getElement(), environment.getWindowsScreenshots() );
	}

	public void close() {
		// Queued on the event dispatch thread, so the method returns before the window is hidden;
		// the window is hidden, not disposed.
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				window.setVisible( false );
			}
		} );
	}
}
