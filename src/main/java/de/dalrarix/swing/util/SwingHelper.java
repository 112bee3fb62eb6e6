/*
 * Runs work on the Swing event dispatch thread, either at once or waiting up to twenty seconds,
 * and builds screenshots by painting a component there into an image. It also maps look-and-feel
 * classes to their first superclass outside those packages. Rectangles are converted without
 * failing on components that are outside the tree. Waiting goes through a FutureTask, so failures
 * of the task reach the caller, while timeouts and interrupts are only logged.
 */
package de.dalrarix.swing.util;

import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.ui.image.ImageUtils;
import de.dalrarix.ui.image.Screenshot;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwingHelper {
	static final Logger logger = LoggerFactory.getLogger( SwingHelper.class );

	private static final long NOTIFIER_TIMEOUT_IN_SECONDS = 20;

	/**
	 * Creates a {@link Screenshot} of the given component. In case the component has a width or height of 0, is not
	 * visible or could not be painted, no {@link Screenshot} will be returned.
	 */
	public static Screenshot getScreenshot( final Component component, final SwingEnvironment environment ) {
		if ( component.getWidth() <= 0 || component.getHeight() <= 0 ) {
			return null;
		}
		if ( !component.isVisible() ) {
			return null;
		}
		final BufferedImage img = tryToCreateAImage( component, environment );
		if ( img == null ) {
			return null;
		}
		return ImageUtils.image2Screenshot( component.getClass().getSimpleName(), img );
	}

	private static BufferedImage tryToCreateAImage( final Component component, final SwingEnvironment environment ) {
		// The image is painted on the EDT and read on the calling thread, so it is passed through
		// an AtomicReference. It stays null when painting fails or the wait times out.
		final AtomicReference<BufferedImage> imgHolder = new AtomicReference<>();
		runOnSutEDTAndWait( new Runnable() {
			@Override
			public void run() {
				synchronized ( this ) {
					notify();
					try {
						final BufferedImage img =
								new BufferedImage( component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_ARGB );
						component.paint( img.getGraphics() );
						imgHolder.set( ImageUtils.cutToMax( img ) );
					} catch ( final Exception e ) {
						logger.error( "Error during screenshot creation, no screenshot created: ", e );
					}

				}
			}
		}, environment );
		return imgHolder.get();
	}

	public static void runOnSutEventDispatchingThread( final Runnable runnable, final SwingEnvironment environment ) {
		if ( SwingUtilities.isEventDispatchThread() ) {
			// Already on the EDT, so execute immediately.
			runnable.run();
			return;
		}

		// invokeLater returns at once; callers that need the result go through runOnSutEDTAndWait.
		SwingUtilities.invokeLater( runnable );
	}

	public static void runOnSutEDTAndWait( final Runnable runnable, final SwingEnvironment environment ) {
		if ( SwingUtilities.isEventDispatchThread() ) {
			// Already on the EDT, so execute immediately.
			runnable.run();
			return;
		}

		// Wrapping in a FutureTask lets the caller wait with a timeout. An exception thrown by the
		// runnable then arrives as an ExecutionException and is rethrown unchecked.
		final FutureTask<Void> task = new FutureTask<>( runnable, null /* result value */ );
		runOnSutEventDispatchingThread( task, environment );
		silentWaitForNotifier( task );
	}

	public static void waitForEDT( final SwingEnvironment environment ) {
		if ( SwingUtilities.isEventDispatchThread() ) {
			return;
		}
		// An empty task queued behind all pending events. Since the event queue is processed in
		// order, its completion means those events have run.
		final FutureTask<Void> task = new FutureTask<>( new Runnable() {
			@Override
			public void run() {
				// Just do nothing, we just want to wait until the EDT is done.
			}
		}, null );
		runOnSutEventDispatchingThread( task, environment );
		silentWaitForNotifier( task );
	}

	private static void silentWaitForNotifier( final FutureTask<Void> task ) {
		try {
			task.get( NOTIFIER_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS );
		} catch ( final TimeoutException e ) {
			// After a timeout the task may still run later on the EDT, and the caller continues
			// without its result.
			logger.error( "Ignoring timeout while waiting for notifier.", e );
		} catch ( final InterruptedException e ) {
			logger.error( "Ignoring unexpected InterruptedException.", e );
			// Restores the interrupt flag that get cleared, so callers can still see it.
			Thread.currentThread().interrupt();
		} catch ( final ExecutionException e ) {
			throw new RuntimeException( e );
		}
	}

	private static final List<String> LAF_PACKAGES =
			Arrays.asList( "com.sun.java.swing.plaf", "javax.swing.plaf", "com.apple.laf" );

	public static boolean isLookAndFeelSpecific( final Class<?> clazz ) {
		for ( final String lafPackage : LAF_PACKAGES ) {
			if ( clazz.getName().startsWith( lafPackage ) ) {
				return true;
			}
		}
		return false;
	}

	public static Class<?> getNonLafClass( final Class<?> componentClass ) {
		Class<?> clazz = componentClass;
		// Climbs superclasses until the class name falls outside the listed packages. For example,
		// BasicComboPopup from javax.swing.plaf.basic resolves to JPopupMenu. The loop ends at
		// Object at the latest.
		while ( isLookAndFeelSpecific( clazz ) ) {
			clazz = clazz.getSuperclass();
		}
		return clazz;
	}

	public static Rectangle silentConvertRectangle( final java.awt.Component source, final Rectangle rectangle,
			final java.awt.Component destination ) {
		try {
			return SwingUtilities.convertRectangle( source, rectangle, destination );
		} catch ( final Error e ) {
			// Only the two not-connected errors from convertRectangle are turned into null; any
			// other Error is rethrown.
			if ( "Source component not connected to component tree hierarchy".equals( e.getMessage() )
					|| "Destination component not connected to component tree hierarchy".equals( e.getMessage() ) ) {
				return null;
			}

			throw e;
		}
	}
}
