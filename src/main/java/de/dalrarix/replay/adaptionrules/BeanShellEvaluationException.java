/*
 * Checked exception for failed adaption-rule scripts, built from a BeanShell evaluation error or a
 * plain message.
 */
package de.dalrarix.replay.adaptionrules;

import bsh.EvalError;

public class BeanShellEvaluationException extends Exception {

	private static final long serialVersionUID = 1L;

	public BeanShellEvaluationException( final EvalError evalEx ) {
		super( evalEx );
	}

	public BeanShellEvaluationException( final String message ) {
		super( message );
	}

	@Override
	public String getMessage() {
		// Adds a line break after each semicolon and before "at Line" so script errors read line
		// by line.
		return super.getMessage().replaceAll( ";", ";\n" ).replaceAll( "at Line", "\nat Line" );
	}

}
