package de.dalrarix;

import de.dalrarix.configuration.Configuration;

import java.io.File;
import java.io.IOException;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;

/**
 * Runs the main method of a class in a new JVM with this JVM's class path and configuration, and
 * waits until it ends. The arguments are read as a command line: quote one that holds spaces.
 */
public class ExternalExecutor {

	public static void execute( final Class<?> mainClass, final String... args ) throws IOException {
		final CommandLine command = new CommandLine( new File( System.getProperty( "java.home" ), "bin/java" ) );
		command.addArgument( "-cp" );
		// No quoting is added, so the class path stays one argument even when it holds spaces.
		command.addArgument( System.getProperty( "java.class.path" ), false );
		command.addArguments( Configuration.getConfigArgument(), false );
		command.addArgument( mainClass.getName() );
		command.addArguments( String.join( " ", args ), false );
		// Blocks until the new JVM ends; a non-zero exit code throws ExecuteException, which is an
		// IOException.
		DefaultExecutor.builder().get().execute( command );
	}
}
