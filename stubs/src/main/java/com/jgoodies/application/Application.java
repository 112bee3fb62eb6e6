// Stand-in for JGoodies' commercial Application class (not served), written from this project's callers.
package com.jgoodies.application;

import java.util.EventListener;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

public abstract class Application {

	public interface ExitListener extends EventListener {

		boolean canExit( EventObject event );

		void willExit( EventObject event );
	}

	private static Application instance;

	private final List<ExitListener> exitListeners = new CopyOnWriteArrayList<>();

	/**
	 * Creates the application, its context and starts it on the event dispatch thread.
	 */
	public static void launch( final Class<? extends Application> applicationClass, final String[] args ) {
		SwingUtilities.invokeLater( () -> {
			try {
				instance = applicationClass.getDeclaredConstructor().newInstance();
			} catch ( final ReflectiveOperationException e ) {
				throw new IllegalStateException( "Cannot create " + applicationClass.getName(), e );
			}
			instance.createContext();
			instance.startup( args );
		} );
	}

	/**
	 * The launched application, or null before launch.
	 */
	public static Application getInstance() {
		return instance;
	}

	protected abstract DefaultApplicationContext createContext();

	protected abstract void startup( String[] args );

	public void addExitListener( final ExitListener listener ) {
		exitListeners.add( listener );
	}

	/**
	 * Ends the program unless an exit listener vetoes.
	 */
	public void exit( final EventObject event ) {
		for ( final ExitListener listener : exitListeners ) {
			if ( !listener.canExit( event ) ) {
				return;
			}
		}
		exitListeners.forEach( listener -> listener.willExit( event ) );
		System.exit( 0 );
	}
}
