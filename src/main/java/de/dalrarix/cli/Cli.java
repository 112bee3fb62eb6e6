/*
 * Picocli entry point: main runs the command line and exits the JVM with its exit code. With no
 * subcommand, run throws a ParameterException, which picocli reports as a usage error.
 */
package de.dalrarix.cli;

import de.dalrarix.cli.subcommands.Generate;

import picocli.CommandLine;
import picocli.CommandLine.Model.CommandSpec;

/**
 * The command line: {@code generate [suites]}.
 */
@CommandLine.Command( name = "dalrarix", mixinStandardHelpOptions = true, subcommands = Generate.class )
public class Cli implements Runnable {

	@CommandLine.Spec
	private CommandSpec spec;

	public static void main( final String... args ) {
		System.exit( new CommandLine( new Cli() ).execute( args ) );
	}

	@Override
	public void run() {
		throw new CommandLine.ParameterException( spec.commandLine(), "Missing command." );
	}
}
