package de.dalrarix.swing;

import com.google.common.base.Joiner;

import de.dalrarix.swing.defaultcomponent.ComponentListenerBlacklist;
import de.dalrarix.swing.keys.KeyboardListener;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionList;
import de.dalrarix.ui.components.ComponentFilter;
import de.dalrarix.util.ClassRegistry;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.HierarchyEvent;
import java.util.EventObject;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import javax.swing.JFrame;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records the interactions like clicks, drags, text entry of a human controlling
 * the system by attaching listeners to the elements of the system under test.
 */
public class EventRecorder implements ActionList, AWTEventListener {

	/**
	 * A frame with this name and everything inside it is excluded from recording.
	 */
	public static final String RETEST_GUI_FRAME_NAME = "de.dalrarix.ReTestGUI.frame";

	private static final Logger logger = LoggerFactory.getLogger( EventRecorder.class );

	private final ComponentFilter<Component> listenerBlacklist;
	private final Set<String> reportedComponents = new TreeSet<>();
	private final ClassRegistry<ListenerFactory> listenerRegistry = new ClassRegistry<>();

	private final ActionList actionList;

	private final ReCaptureTestContext context;

	private final KeyboardListener keyboardListener;

	ActionCreator lastActionCreator;

	public EventRecorder( final ReCaptureTestContext context, final ActionList actionList ) {
		this.actionList = actionList;
		this.context = context;

		final SwingEnvironment swingEnvironment = (SwingEnvironment) context.getEnvironment();
		listenerBlacklist = new ComponentListenerBlacklist( swingEnvironment );
		context.registerComponentListeners( this );

		Toolkit.getDefaultToolkit().addAWTEventListener( this, AWTEvent.HIERARCHY_EVENT_MASK );
		keyboardListener = new KeyboardListener( this, swingEnvironment );
		Toolkit.getDefaultToolkit().addAWTEventListener( keyboardListener, AWTEvent.KEY_EVENT_MASK );
		logger.info( "Started EventRecorder" );
	}

	public void unregister() {
		Toolkit.getDefaultToolkit().removeAWTEventListener( this );
		Toolkit.getDefaultToolkit().removeAWTEventListener( keyboardListener );
	}

	/**
	 * Guards lastActionCreator between the timer threads and the threads that record actions.
	 */
	private final Object lock = new Object();

	/**
	 * Records the pending action at most once: the creator is cleared before the checks, so a null
	 * or filtered action is dropped for good.
	 */
	public Action executeLastActionCreator() {
		synchronized ( lock ) {

			logger.debug( "lastActionCreator was: {}", lastActionCreator );

			if ( lastActionCreator == null ) {
				return null;
			}

			final Action action = lastActionCreator.createAction();
			final EventObject event = lastActionCreator.getEvent();
			lastActionCreator = null;
			logger.debug( "action was : {}", action );

			if ( action == null ) {
				return null;
			}
			if ( ((SwingEnvironment) context.getEnvironment()).isHandledElsewhere( event, action ) ) {
				logger.debug( "Ignoring {}, since it is handled elsewhere: {}", event.getClass(), event );
				return null;
			}

			actionList.addAction( action, event );
			return action;
		}
	}

	/**
	 * The given {@link ActionCreator} must return the {@link Action} used for
	 * subsequent actions. If the given {@link ActionCreator} is <code>null</code>,
	 * none created action is added to the action list, which can be used to
	 * neglect a created action an entry in the action list is not preferable.
	 *
	 * @param actionCreator
	 *            The action creator for the new action or <code>null</code> if
	 *            none action should be added to the action list.
	 */
	public void addActionCreator( final ActionCreator actionCreator ) {
		// A new creator first flushes the pending one, so actions keep their order.
		synchronized ( lock ) {
			executeLastActionCreator();
			this.lastActionCreator = actionCreator;
		}
	}

	/**
	 * @param creator
	 *            The {@link ActionCreator} to keep track of. If
	 *            <code>timespan</code> is up or another action occurs, the action
	 *            created by this {@link ActionCreator} is added to the
	 *            {@link ActionList} wrapped by this {@link EventRecorder}.
	 * @param timespan
	 *            In milliseconds. The given {@link ActionCreator} is run
	 *            after the timespan is over, if no new {@link ActionCreator} is
	 *            added in between by means of
	 *            {@link EventRecorder#addActionCreator(ActionCreator)}.
	 */
	public void addActionCreator( final ActionCreator creator, final int timespan ) {
		if ( logger.isTraceEnabled() ) {
			logger.trace( "Recording {} by thread {} with stack {}.", //
					new Object[] { creator, Thread.currentThread(),
							Joiner.on( "\n" ).join( Thread.currentThread().getStackTrace() ) } );
		}

		addActionCreator( creator );
		autoExecuteAction( creator, timespan );
	}

	private void autoExecuteAction( final ActionCreator creator, final int timespan ) {
		// Each call starts a new Timer thread, which ends once its task has run. The creator fires
		// only if it is still the pending one; a newer creator has already flushed it.
		final Timer timer = new Timer();
		timer.schedule( new TimerTask() {

			@Override
			public void run() {
				// Checked and run under the lock, so a creator added meanwhile is not run early.
				synchronized ( lock ) {
					if ( creator.equals( lastActionCreator ) ) {
						executeLastActionCreator();
					}
				}
				timer.cancel();
			}
		}, timespan );
	}

	@Override
	public void addAction( final Action action, final EventObject event ) {
		// Flushes the pending creator first so that it comes before this action in the list.
		executeLastActionCreator();
		if ( action != null ) {
			if ( ((SwingEnvironment) context.getEnvironment()).isHandledElsewhere( event, action ) ) {
				logger.debug( "Ignoring {}, since it is handled elsewhere: {}", event.getClass(), event );
				return;
			}
			actionList.addAction( action, event );
		}
		// Windows are reloaded even when the action is null or filtered.
		context.getEnvironment().reloadWindows();
	}

	@Override
	public void eventDispatched( final AWTEvent event ) {
		try {
			// add listeners to newly created components
			if ( event instanceof HierarchyEvent && isComponentDisplayableEvent( (HierarchyEvent) event )
					&& isSUT( event ) ) {
				final Component component = (Component) event.getSource();
				// check whether the component was added or removed to/from the GUI
				if ( component.isDisplayable() )
					addListener( component );
				else
					removeListener( component );
			}

		} catch ( final RuntimeException e ) {
			logger.error( "Exception during listener registration/disregistration: ", e );
			// Rethrown after logging so the failure is still seen by the AWT dispatcher.
			throw e;
		}
	}

	public void registerListener( final String className, final ListenerFactory factory ) {
		listenerRegistry.register( className, factory );
	}

	public void registerListener( final Class<?> componentClass, final ListenerFactory factory ) {
		listenerRegistry.register( componentClass, factory );
	}

	private void removeListener( final Component component ) {
		// Keyed by identity, not equals, so components with value equality stay distinct.
		final ImmutablePair<Component, AbstractListener> pairedListener = listenedComponents.get( component );
		if ( pairedListener == null )
			return;
		pairedListener.getRight().removeListenerFrom( pairedListener.getLeft() );
		listenedComponents.remove( component );
	}

	/**
	 * Holds the component with its listener, so that the listener can be detached later from the
	 * same instance.
	 */
	private final Map<Component, ImmutablePair<Component, AbstractListener>> listenedComponents = new IdentityHashMap<>();

	private void addListener( final Component component ) {
		if ( listenerBlacklist.isComponentIgnored( component ) ) {
			logger.debug( "Ignoring component {}", component );
			return;
		}
		if ( listenedComponents.containsKey( component ) )
			return; // already listener attached to this component!

		final ListenerFactory listenerFactory = listenerRegistry.get( component );
		if ( listenerFactory != null ) {
			final AbstractListener listener = listenerFactory.createListener( this,
					(SwingEnvironment) context.getEnvironment() );
			listener.addListenerTo( component );
			listenedComponents.put( component, new ImmutablePair<>( component, listener ) );
		} else {
			// Each unknown class name is warned about only once.
			final String className = component.getClass().getName();

			// component reported yet?
			if ( reportedComponents.contains( className ) )
				return; // listener not registered for className, but className reported yet

			logger.warn( "No listener registered for components of type '{}'.", component.getClass() );
			reportedComponents.add( className );
		}
	}

	private boolean isComponentDisplayableEvent( final HierarchyEvent event ) {
		return (event.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0x0;
	}

	private boolean isSUT( final AWTEvent event ) {
		Component component = (Component) event.getSource();
		while ( component != null ) { // loop through the top level container until root of component
			// hierarchy is reached
			if ( component instanceof JFrame && RETEST_GUI_FRAME_NAME.equals( component.getName() ) ) // i.e. it's
				// the reTest GUI
				return false;
			component = component.getParent();
		}
		return true;
	}

	@Override
	public Action getLastAction() {
		return actionList.getLastAction();
	}
}
