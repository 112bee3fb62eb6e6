/*
 * BeanShell command that logs a line and forwards it to a replay listener, prefixed with the
 * configured script name. configure stores both in static fields, so it must run before a script
 * calls print. Every interpreter shares the last configuration.
 */
package de.dalrarix.replay.adaptionrules;

import bsh.CallStack;
import bsh.Interpreter;

import de.dalrarix.replay.listener.ReplayListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Prints information to the logger and to the configured replay listener.
 */
public class print {

	private static final Logger LOG = LoggerFactory.getLogger( print.class );

	private static String scriptName;
	private static ReplayListener listener;

	public static void invoke( final Interpreter interpreter, final CallStack callstack ) {
		// The no-argument form prints an empty string.
		invoke( interpreter, callstack, "" );
	}

	public static void invoke( final Interpreter interpreter, final CallStack callstack, final String text ) {
		LOG.info( text );
		if ( listener != null ) {
			listener.message( scriptName + ": " + text );
		}
	}

	public static void configure( final String scriptName, final ReplayListener replayListener ) {
		print.scriptName = scriptName;
		print.listener = replayListener;
	}

}
