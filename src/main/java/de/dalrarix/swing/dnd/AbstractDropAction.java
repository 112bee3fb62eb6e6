/*
 * A recorded drag and drop is kept as one drop action that holds its drag action. On replay,
 * execute(Environment) resolves the drag's source component, then this action's target, and stops
 * at the first lookup that fails. It then runs the drag on the source, then the subclass's
 * two-argument execute, and waits for the environment to stabilize. Subclasses supply only the
 * two-argument execute.
 */
package de.dalrarix.swing.dnd;

import de.dalrarix.ui.Environment;
import de.dalrarix.ui.actions.ActionExecutionResult;
import de.dalrarix.ui.actions.ExceptionWrapper;
import de.dalrarix.ui.actions.ParameterizedAction;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.image.Screenshot;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * The drop half of a drag and drop, the one action recorded for it; it holds the drag action of the source. Replay
 * finds both ends, executes the drag on the source and then the drop.
 */
public abstract class AbstractDropAction extends ParameterizedAction {

	private static final long serialVersionUID = 1L;

	/**
	 * The element reference writes the drag action under the root element of its concrete class,
	 * so the right subclass is read back.
	 */
	@XmlElementRef
	private final AbstractDragAction sourceAction;

	/**
	 * Used when reading the action back from XML; the field is filled in during unmarshalling.
	 */
	protected AbstractDropAction() {
		sourceAction = null;
	}

	protected AbstractDropAction( final AbstractDragAction sourceAction, final Element target,
			final Screenshot[] windowsScreenshots ) {
		super( target, windowsScreenshots, AbstractDropAction.class,
				"Dropping from " + sourceAction.getTargetElement() + " on " + target );
		this.sourceAction = sourceAction;
	}

	public AbstractDragAction getSourceAction() {
		return sourceAction;
	}

	public abstract void execute( Component<java.awt.Component> source, Component<java.awt.Component> target )
			throws TargetNotFoundException;

	/**
	 * Drops on the given target without a source.
	 */
	@Override
	@SuppressWarnings( "unchecked" )
	public void execute( final Component<?> target ) throws TargetNotFoundException {
		// The two-argument execute gets a null source here, so implementations must cope without
		// one.
		execute( null, (Component<java.awt.Component>) target );
	}

	@Override
	public <T> ActionExecutionResult execute( final Environment<T> environment ) {
		// The source is looked up first, so when both ends are missing the source's exception is
		// the one returned.
		final ImmutablePair<TargetNotFoundException, Component<java.awt.Component>> source =
				environment.findTargetComponent( sourceAction );
		if ( source.left != null ) {
			return new ActionExecutionResult( source.left );
		}
		final ImmutablePair<TargetNotFoundException, Component<java.awt.Component>> target =
				environment.findTargetComponent( this );
		if ( target.left != null ) {
			return new ActionExecutionResult( target.left );
		}
		// The measured time covers the drag, the drop and the wait for stabilization, but not the
		// two lookups.
		final long start = System.currentTimeMillis();
		try {
			sourceAction.execute( source.right );
			execute( source.right, target.right );
			environment.waitForStabilization();
			return new ActionExecutionResult( null, System.currentTimeMillis() - start );
		} catch ( final TargetNotFoundException e ) {
			return new ActionExecutionResult( e );
		} catch ( final Throwable e ) {
			return new ActionExecutionResult( new ExceptionWrapper( e ), -1L );
		}
	}
}
