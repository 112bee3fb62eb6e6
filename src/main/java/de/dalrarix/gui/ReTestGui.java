/*
 * Boots the Swing desktop application. main sets up shared utilities with a login dialog and an
 * error handler, then hands control to the framework's launch, which calls createContext and later
 * startup. startup configures the look and feel, fonts and screen reader options, then starts the
 * controller receiver. It then builds and opens the main frame from the singleton MainModel and,
 * if a first argument names an existing file, loads it. The splash window is disposed after the
 * frame opens and again in startup's finally block, so it also goes away when startup fails.
 */
package de.dalrarix.gui;

import com.jgoodies.application.Application;
import com.jgoodies.application.DefaultActionManager;
import com.jgoodies.application.DefaultApplicationContext;
import com.jgoodies.application.DefaultResourceMap;
import com.jgoodies.common.base.SystemUtils;
import com.jgoodies.jsdl.basics.accessibility.ControlList;
import com.jgoodies.jsdl.common.JSDLCommonSetup;
import com.jgoodies.jsdl.common.focus.FocusTraversalUtils;
import com.jgoodies.jsdl.component.JGComponentFactory;
import com.jgoodies.sandbox.accessibility.AccessibilityChecker;
import com.jgoodies.sandbox.util.FontSizeUtils;
import com.jgoodies.uif2.AbstractFrame;
import com.jgoodies.uif2.osx.OSXApplicationMenu;
import com.jgoodies.uif2.splash.SplashWindow;

import de.dalrarix.gui.dialog.WebLoginAlert;
import de.dalrarix.gui.helper.ReTestErrorHandler;
import de.dalrarix.gui.util.SwingUtils;
import de.dalrarix.remote.ControllerReceiver;
import de.dalrarix.util.MainUtil;

import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReTestGui extends Application {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger( ReTestGui.class );

	public static void main( final String... args ) {
		// Both arguments are suppliers rather than instances, so nothing is built here; the login
		// dialog gets a null parent because no frame exists yet.
		MainUtil.init( () -> new WebLoginAlert( null ), () -> new ReTestErrorHandler() );

		OSXApplicationMenu.setAboutName( "review" );
		launch( ReTestGui.class, args );
	}

	@Override
	protected DefaultApplicationContext createContext() {
		// Detailed exceptions for missing resources
		DefaultResourceMap.setDetailedMissingResourceExceptionsEnabled( true );

		// Keyed to the runtime class, so a subclass of this application would resolve resources
		// for itself.
		final ReTestResourceManager resourceManager = new ReTestResourceManager( getClass() );
		final DefaultActionManager actionManager = new DefaultActionManager();
		return new DefaultApplicationContext( this, actionManager, resourceManager, null );
	}

	/**
	 * Must run before any component is created, because a look and feel, layouts or fonts
	 * installed later do not reach components that already exist.
	 */
	protected void configureEnvironment() {
		try {
			// Mac uses the platform look. Windows XP or later uses the Windows look only when the
			// XP look is enabled. Every other case, including Windows with it disabled, gets
			// Plastic.
			if ( SystemUtils.IS_OS_MAC ) {
				UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
			} else if ( ( SystemUtils.IS_OS_WINDOWS_XP || SystemUtils.IS_OS_WINDOWS_6_OR_LATER )
					&& SystemUtils.IS_LAF_WINDOWS_XP_ENABLED ) {
				UIManager.setLookAndFeel( "com.jgoodies.looks.windows.WindowsLookAndFeel" );
			} else {
				UIManager.setLookAndFeel( "com.jgoodies.looks.plastic.PlasticLookAndFeel" );
			}
		} catch ( final Exception e ) {
			// A failed switch is only logged at info level, and startup goes on with whatever look
			// is current.
			log.info( "Exception setting look and feel.", e );
		}
		ReTestLayouts.install();

		// Read through the singleton, so MainModel must be usable before the frame exists.
		final ReTestPreferences preferences = MainModel.getInstance().getPreferences();

		// Increase font size
		try {
			// Only a NullPointerException from font scaling is swallowed; any other exception
			// reaches startup's handlers.
			FontSizeUtils.installLargerFonts( 1.2F );
		} catch ( final NullPointerException e ) {
			// Ignore failures installing larger fonts
		}

		// Consequences for screen reader optimized mode
		if ( preferences.isOptimizedForScreenReader() ) {
			// These three steps make non-editable text fields reachable by keyboard focus and add
			// the control list, so a screen reader can visit them.
			JSDLCommonSetup.setOptimizedForScreenReader( true );
			FocusTraversalUtils.setAcceptNonEditableTextComponents( true );
			ControlList.install();
		}

		// Installed only if enabled by system property
		AccessibilityChecker.installIfEnabledBySystemProperty();
	}

	@Override
	protected void startup( final String[] args ) {
		try {
			// Order matters: the environment comes first so the frame is built with the chosen
			// look and fonts, then the receiver, then the frame.
			configureEnvironment();
			// The link to an SUT in its own JVM, started as the driver starts it.
			ControllerReceiver.start();

			final MainModel mainModel = MainModel.getInstance();
			buildMainFrame( mainModel );

			// Only the first argument is used, and a name that does not exist on disk is ignored
			// without a message.
			if ( ( args != null ) && ( args.length > 0 ) ) {
				openFileAtStartup( mainModel, args[0] );
			}
		} catch ( final HeadlessException e ) {
			// AWT throws this when no display is available; it is only logged, because no dialog
			// could be shown.
			log.error( "To use Sampleapp without graphics environment, you must start it without GUI (i.e. via the CLI).",
					e );
		} catch ( final Exception e ) {
			// Any other failure goes to the shared error handler instead of ending startup with an
			// uncaught exception.
			ReTestErrorHandler.handle( "Exception starting Sampleapp.", e );
		} finally {
			// Runs on success and on every caught failure, so the splash never outlives startup.
			SplashWindow.disposeSplash();
		}
	}

	private void openFileAtStartup( final MainModel mainModel, final String fileName ) {
		final File fileToLoad = new File( fileName );
		if ( fileToLoad.exists() ) {
			mainModel.getFileLoader().load( fileToLoad.getPath() );
		}
	}

	protected void buildMainFrame( final MainModel mainModel ) {
		JGComponentFactory.getCurrent().setDefaultHyperlinkListener( SwingUtils.createHyperlinkListener() );

		// Registered before the frame opens, so closing the window goes through the model's exit
		// handling.
		addExitListener( mainModel );

		final AbstractFrame frame = new MainFrame( mainModel );
		// Makes the frame the parent of every JOptionPane dialog that uses getRootFrame, such as
		// ErrorDialog, so those dialogs sit over the main window.
		JOptionPane.setRootFrame( frame );
		// build lays out the frame's content and must precede open.
		frame.build();
		frame.open();

		// Ensure that the splash screen is disposed
		SplashWindow.disposeSplash();
	}

}
