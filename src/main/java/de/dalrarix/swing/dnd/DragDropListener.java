/*
 * Records drag-and-drop gestures made inside the running JVM as drop actions. The constructor
 * registers the listener as an input filter. After that it is attached to components as both
 * drag-source and drop-target listener. On the target side, drop stores the drop event. On the
 * source side, dragDropEnd pairs that stored event with the gesture that started the drag, maps
 * both AWT components to their peers, and builds a drag action and then a drop action to hand to
 * the recorder. The code relies on drop arriving before dragDropEnd. While a drop is pending,
 * shouldIgnore suppresses every other kind of action.
 */
package de.dalrarix.swing.dnd;

import de.dalrarix.swing.EventRecorder;
import de.dalrarix.swing.InputFilterHandler.InputFilter;
import de.dalrarix.swing.SwingComponent;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.components.Component;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.EventObject;
import java.util.TooManyListenersException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DragDropListener implements InputFilter, DragSourceListener, DropTargetListener {

	protected final EventRecorder eventRecorder;
	protected final SwingEnvironment environment;
	/**
	 * Holds the target-side event between drop and dragDropEnd; null means no recordable drop is
	 * pending, and each path out of dragDropEnd leaves it null.
	 */
	private DropTargetDropEvent lastDrop;

	private final static Logger logger = LoggerFactory.getLogger( DragDropListener.class );

	public DragDropListener( final EventRecorder eventRecorder, final SwingEnvironment environment ) {
		this.eventRecorder = eventRecorder;
		this.environment = environment;

		// Registration makes the environment consult shouldIgnore for every recorded action from
		// now on.
		environment.registerInputHandler( this );
	}

	@Override
	public void drop( final DropTargetDropEvent dtde ) {
		// Only drops from within the same JVM can be recorded
		if ( !dtde.isLocalTransfer() ) {
			// Cleared rather than left alone, so a stale earlier drop cannot be paired with this
			// gesture's dragDropEnd.
			lastDrop = null;
			logger.warn( "Drop from extern is currently not supported." );
			return;
		}
		lastDrop = dtde;
	}

	@Override
	public void dragDropEnd( final DragSourceDropEvent dsde ) {
		// Don't worry about unsuccessful drops. Treat them as if they never happened
		if ( !dsde.getDropSuccess() ) {
			lastDrop = null;
			return;
		}

		// Reached when the drop came from outside the JVM, or when drop was never delivered to
		// this listener.
		if ( lastDrop == null ) {
			return;
		}

		final DragSourceContext dragSourceContext = dsde.getDragSourceContext();
		final DragGestureEvent trigger = dragSourceContext.getTrigger();
		final Component<java.awt.Component> sourceComponent = getSourceComponent( trigger );
		final Component<java.awt.Component> targetComponent = getTargetComponent( lastDrop );

		// Both peers must be SwingComponents, because only they provide createDragAction and
		// createDropAction.
		if ( sourceComponent == null || targetComponent == null || !( sourceComponent instanceof SwingComponent )
				|| !( targetComponent instanceof SwingComponent ) ) {
			lastDrop = null;
			return;
		}

		// The action actually performed, e.g. DnDConstants.ACTION_COPY (1) or ACTION_MOVE (2).
		final int dropAction = dsde.getDropAction();
		final AbstractDragAction dragAction = ( (SwingComponent) sourceComponent ).createDragAction( trigger, dropAction );
		if ( dragAction == null ) {
			lastDrop = null;
			return;
		}
		// Exact class comparison, so subclasses of DefaultDragAction never log here; the action is
		// still recorded either way.
		if ( dragAction.getClass() == DefaultDragAction.class ) {
			if ( dropAction == DnDConstants.ACTION_MOVE ) {
				logger.warn( "Got a DefaultDragAction with MOVE. This action will not be executed for {}.", sourceComponent );
			}
		}

		final AbstractDropAction recordedDropAction = ( (SwingComponent) targetComponent ).createDropAction( dragAction, lastDrop,
				dragSourceContext.getTransferable() );

		// The stored drop event is passed along as the event the action originated from.
		eventRecorder.addAction( recordedDropAction, lastDrop );

		// Clearing ends the pending state, so shouldIgnore stops filtering other actions.
		lastDrop = null;
	}

	public void addListenerTo( final java.awt.Component c ) {
		addDragListenerTo( c );
		addDropListenerTo( c );
	}

	public void removeListenerFrom( final java.awt.Component c ) {
		removeDragListenerFrom( c );
		removeDropListenerFrom( c );
	}

	/**
	 * A new DropTarget gets this as its only listener; an existing inactive target is left alone.
	 * AWT DropTarget accepts a single listener, so adding fails with TooManyListenersException
	 * when one is already set.
	 */
	private void addDropListenerTo( final java.awt.Component c ) {
		final DropTarget dropTarget = c.getDropTarget();
		if ( dropTarget == null ) {
			c.setDropTarget( new DropTarget( c, this ) );
			return;
		}
		if ( !dropTarget.isActive() ) {
			return;
		}

		try {
			dropTarget.addDropTargetListener( this );
		} catch ( final TooManyListenersException e ) {
			logger.warn( "A drop listener is already added, could not add own listener." );
		}

	}

	private void removeDropListenerFrom( final java.awt.Component c ) {
		final DropTarget dropTarget = c.getDropTarget();
		if ( dropTarget == null ) {
			logger.debug( "Drop target of {} is null.", c );
			return;
		}

		try {
			// DropTarget throws IllegalArgumentException when the given listener is not the
			// registered one, e.g. after adding failed.
			dropTarget.removeDropTargetListener( this );
		} catch ( final IllegalArgumentException e ) {
			// muted
			logger.debug( "Muted IllegalArgumentException while removing drop listener from {}.", c, e );
		}
	}

	private void addDragListenerTo( final java.awt.Component c ) {
		// The listener goes on the JVM-wide default DragSource rather than on c, so dragDropEnd
		// hears drags started through that source from any component.
		final DragSource dragSource = DragSource.getDefaultDragSource();
		dragSource.addDragSourceListener( this );
	}

	private void removeDragListenerFrom( final java.awt.Component c ) {
		final DragSource dragSource = DragSource.getDefaultDragSource();
		dragSource.removeDragSourceListener( this );
	}

	/**
	 * Intermediate drag feedback is not recorded; only drop and dragDropEnd carry state.
	 */
	@Override
	public void dragEnter( final DragSourceDragEvent dsde ) {}

	@Override
	public void dragOver( final DragSourceDragEvent dsde ) {}

	@Override
	public void dropActionChanged( final DragSourceDragEvent dsde ) {}

	@Override
	public void dragExit( final DragSourceEvent dse ) {}

	@Override
	public void dragEnter( final DropTargetDragEvent dtde ) {}

	@Override
	public void dragOver( final DropTargetDragEvent dtde ) {}

	@Override
	public void dropActionChanged( final DropTargetDragEvent dtde ) {}

	@Override
	public void dragExit( final DropTargetEvent dte ) {}

	/**
	 * Returns null when the environment knows no peer for the component where the gesture began.
	 */
	private Component<java.awt.Component> getSourceComponent( final DragGestureEvent dge ) {
		final java.awt.Component component = dge.getComponent();
		final Component<java.awt.Component> peerFor = environment.getComponentPeerFor( component );
		if ( peerFor == null ) {
			logger.debug( "Could not find any peer for source component {}", component );
			return null;
		}
		return peerFor;
	}

	private Component<java.awt.Component> getTargetComponent( final DropTargetDropEvent dtde ) {
		// The target component comes from the drop target context, not from the event source.
		final java.awt.Component component = dtde.getDropTargetContext().getComponent();
		final Component<java.awt.Component> peerFor = environment.getComponentPeerFor( component );
		if ( peerFor == null ) {
			logger.debug( "Could not find any peer for target components {}", component );
			return null;
		}
		return peerFor;
	}

	private boolean isDropInProcess() {
		return lastDrop != null;
	}

	@Override
	public boolean shouldIgnore( final EventObject event, final Action action ) {
		// Drop actions themselves pass through, so the recorder can still add the action built in
		// dragDropEnd.
		final boolean isIgnored = isDropInProcess() && !( action instanceof AbstractDropAction );
		if ( isIgnored ) {
			logger.info( "Ignoring action '{}' because drop is in process", action );
		}
		return isIgnored;
	}

}
