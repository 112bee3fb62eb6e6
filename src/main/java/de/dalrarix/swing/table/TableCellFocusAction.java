/*
 * Runs a wrapped action against the editor component of a table cell rather than against the cell
 * itself. The wrapped action is stored in the parameter list under the key "action" and is rebuilt
 * from it whenever getAction is called. Execution first resolves the target cell through the
 * environment. It then asks the cell for an editor matching the wrapped action's identifying
 * attributes and initializes that editor on the event dispatching thread. After running the action
 * it deinitializes the editor and waits for stabilization, returning every failure as a result
 * instead of throwing it.
 */
package de.dalrarix.swing.table;

import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.swing.util.SwingHelper;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionExecutionResult;
import de.dalrarix.ui.actions.ExceptionWrapper;
import de.dalrarix.ui.actions.ParameterizedAction;
import de.dalrarix.ui.actions.ParameterizedActionConverter;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.components.Component;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.diff.RootElementDifferenceFinder;
import de.dalrarix.util.TimeProvider;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableCellFocusAction extends ParameterizedAction {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger( TableCellFocusAction.class );

	public TableCellFocusAction( final ParameterizedAction original ) {
		super( original );
	}

	/**
	 * The description joins the wrapped action's text with the element, and the wrapped action's
	 * window screenshots become this action's screenshots.
	 */
	public TableCellFocusAction( final Element element, final ParameterizedAction targetAction ) {
		super( element, targetAction.getWindowsScreenshots(), TableCellFocusAction.class,
				targetAction.toString() + " in " + element,
				ParameterizedActionConverter.toParameter( targetAction, "action" ) );
	}

	@Override
	public Action getAction() {
		// A new action instance is decoded from the "action" parameter on each call, so one
		// execute decodes it three times.
		return ParameterizedActionConverter.fromParameter( getActionParameter(), "action" );
	}

	@Override
	public void execute( final Component<?> cell ) {
		// Only the environment-based execute below runs this action; this overload always throws.
		throw new RuntimeException( "This method should not be used, since we override execute(Environment)." );
	}

	/**
	 * Passes the environment's lookup result through unchanged: left holds the failure when no
	 * cell was found, right holds the cell otherwise.
	 */
	private <T> ImmutablePair<TargetNotFoundException, TableCell> findCell( final Environment<T> environment ) {
		final ImmutablePair<TargetNotFoundException, TableCell> findTargetComponent =
				environment.findTargetComponent( this );
		if ( findTargetComponent.left != null ) {
			return findTargetComponent;
		} else {
			return findTargetComponent;
		}
	}

	@Override
	public <T> ActionExecutionResult execute( final Environment<T> environment ) {
		final ImmutablePair<TargetNotFoundException, TableCell> pair = findCell( environment );

		// A missing cell ends execution with the lookup failure before any editor is touched.
		if ( pair.left != null ) {
			return new ActionExecutionResult( pair.left );
		}

		try {
			final Component<?> cellEditor =
					pair.right.getCellEditor( getAction().getActionIdentifyingAttributes().getIdentifyingAttributes() );
			// A null editor is turned into a target-not-found result, not a thrown exception.
			if ( cellEditor == null ) {
				return new ActionExecutionResult( new TargetNotFoundException( this, null,
						environment.getWindowsScreenshots(), "Could not resolve component " + element
								+ "! No best match found!" ) );
			} else {
				final double match = cellEditor.match( getAction().getActionIdentifyingAttributes().getIdentifyingAttributes() );
				// A match below the threshold is only logged, and the editor is still used for the
				// action.
				if ( match < RootElementDifferenceFinder.MATCH_THRESHOLD ) {
					logger.error(
							"MATCH_THRESHOLD was not met when resolving table editor {}. Best with {}% match is {}.",
							new Object[] { element.getIdentifyingAttributes().toFullString(),
									String.format( "%.2f", match * 100 ),
									cellEditor.getIdentifyingAttributes().toFullString() } );
				}
			}
			// Timing starts before editor initialization, so the reported duration covers
			// initialization, the action, cleanup and stabilization.
			final long startTime = TimeProvider.INSTANCE.currentTimeMillis();

			// Prepare the cell editor on the event dispatching thread
			SwingHelper.runOnSutEventDispatchingThread( new Runnable() {
				@Override
				public void run() {
					pair.right.initializeCellEditor();
				}
			}, (SwingEnvironment) environment );

			// The wrapped action runs on the calling thread, between editor initialization and
			// deinitialization on the event dispatching thread, which follows also when it fails.
			try {
				getAction().execute( cellEditor );
			} finally {
				// Cleanup
				SwingHelper.runOnSutEventDispatchingThread( new Runnable() {
					@Override
					public void run() {
						pair.right.deinitializeCellEditor();
					}
				}, (SwingEnvironment) environment );
			}

			// Stabilization is awaited only after the editor has been deinitialized.
			environment.waitForStabilization();

			return new ActionExecutionResult( null, TimeProvider.INSTANCE.currentTimeMillis() - startTime );
		} catch ( final Throwable e ) {
			return new ActionExecutionResult( new ExceptionWrapper( e ), -1L );
		}
	}

}
