package de.dalrarix.replay.adaptionrules;

import bsh.EvalError;
import bsh.Interpreter;

import de.dalrarix.replay.listener.LoggingReplayListener;
import de.dalrarix.replay.listener.ReplayListener;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionState;
import de.dalrarix.ui.descriptors.RootElement;

import java.util.List;

/**
 * Runs the user adaption scripts (insert, skip, change) against the current replay state.
 */
public class BeanShellExecutionHook<T> {

	private final Environment<T> environment;
	private final CodeSource codeSource;
	private final ReplayListener replayListener;

	private final Interpreter insertActionsInterpreter;
	private final Interpreter skipActionInterpreter;
	private final Interpreter changeActionInterpreter;

	public BeanShellExecutionHook( final Environment<T> environment ) {
		this( environment, new FileCodeSource(), new LoggingReplayListener() );
	}

	public BeanShellExecutionHook( final Environment<T> environment, final CodeSource codeSource,
			final ReplayListener replayListener ) {
		this.environment = environment;
		this.codeSource = codeSource;
		this.replayListener = replayListener;

		// One interpreter per script kind
		insertActionsInterpreter = createInterpreter();
		skipActionInterpreter = createInterpreter();
		changeActionInterpreter = createInterpreter();
	}

	/**
	 * Each interpreter gets the package's BeanShell commands (print, targetNotFound,
	 * getElementWithText) and the UI imports, so scripts can use them unqualified.
	 */
	private Interpreter createInterpreter() {
		try {
			final Interpreter interpreter = new Interpreter();
			interpreter.eval( "importCommands(\"de.dalrarix.replay.adaptionrules\");" );
			interpreter.eval( "import de.dalrarix.ui.*;" );
			interpreter.eval( "import de.dalrarix.ui.descriptors.*;" );
			interpreter.eval( "import de.dalrarix.ui.actions.*;" );
			interpreter.eval( "import de.dalrarix.ui.components.*;" );
			return interpreter;
		} catch ( final EvalError ee ) {
			// The imports are fixed strings, so an EvalError here is not recoverable and becomes
			// unchecked.
			throw new RuntimeException( ee );
		}
	}

	/**
	 * Will return the action to execute next on the GUI after the specific insert actions script was invoked.
	 *
	 * @param action
	 *            The action for the current state.
	 * @param actualRootElements
	 *            The currently visible GUI to check rule for.
	 * @param actionState
	 * @return The next action to execute.
	 */
	public Action insertActions( final Action action, final List<RootElement> actualRootElements,
			final ActionState actionState ) throws BeanShellEvaluationException {
		final String script = codeSource.getInsertActionsScript();
		// print is static, so it must be reconfigured before each evaluation or messages would
		// carry the previous script's name.
		print.configure( "InsertActions.bsh", replayListener );
		final Object object =
				evaluate( insertActionsInterpreter, script, action, actualRootElements, actionState );

		// Null comes back both when there is no script and when the script returns nothing; either
		// way no action is inserted.
		if ( object == null ) {
			return null;
		}
		if ( !( object instanceof Action ) ) {
			throw new BeanShellEvaluationException( "Script returned an object that is not of type Action: " + object
					+ "!" );
		}
		return (Action) object;
	}

	/**
	 * Will return if the action should be skipped to execute next on the GUI after the specific skip action script was
	 * invoked.
	 *
	 * @param action
	 *            The action for the current state.
	 * @param actualRootElements
	 *            The currently visible GUI to check rule for.
	 * @param actionState
	 * @return If the given action should be skipped.
	 */
	public boolean skipAction( final Action action, final List<RootElement> actualRootElements,
			final ActionState actionState ) throws BeanShellEvaluationException {
		final String script = codeSource.getSkipActionScript();
		print.configure( "SkipAction.bsh", replayListener );
		final Object object = evaluate( skipActionInterpreter, script, action, actualRootElements, actionState );
		// A missing script or a null result means the action is not skipped.
		if ( object == null ) {
			return false;
		}
		if ( !( object instanceof Boolean ) ) {
			throw new BeanShellEvaluationException( "Script returned an object that is not boolean: " + object + "!" );
		}

		return (Boolean) object;
	}

	/**
	 * Will return the action to execute next on the GUI after the specific change action script was invoked.
	 *
	 * @param action
	 *            The action for the current state.
	 * @param actualRootElements
	 *            The currently visible GUI to check rule for.
	 * @param actionState
	 * @return The next action to execute.
	 */
	public Action changeAction( final Action action, final List<RootElement> actualRootElements,
			final ActionState actionState ) throws BeanShellEvaluationException {
		final String script = codeSource.getChangeActionScript();
		print.configure( "ChangeAction.bsh", replayListener );
		final Object object =
				evaluate( changeActionInterpreter, script, action, actualRootElements, actionState );
		// Without a result the planned next action is kept unchanged.
		if ( object == null ) {
			return actionState.getAction();
		}
		if ( !( object instanceof Action ) ) {
			throw new BeanShellEvaluationException( "Script returned an object that is not of type Action: " + object
					+ "!" );
		}
		return (Action) object;
	}

	/**
	 * Returns null without touching the interpreter when the script is absent.
	 */
	private Object evaluate( final Interpreter interpreter, final String script, final Action action,
			final List<RootElement> actualRootElements, final ActionState actionState )
					throws BeanShellEvaluationException {
		if ( script == null ) {
			return null;
		}

		try {
			// These names form the script API; renaming any of them breaks existing scripts.
			interpreter.set( "environment", environment );
			interpreter.set( "actualWindows", actualRootElements );
			// expectedNextWindows is null when the action state has no expected state.
			interpreter.set( "expectedNextWindows", actionState.getState() != null
					? actionState.getState().getRootElements() : null );
			interpreter.set( "previousAction", action );
			interpreter.set( "nextAction", actionState.getAction() );

			return interpreter.eval( script );
		} catch ( final EvalError ee ) {
			throw new BeanShellEvaluationException( ee );
		}
	}
}
