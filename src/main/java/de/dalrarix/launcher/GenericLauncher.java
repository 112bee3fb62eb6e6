/*
 * Launches the SUT as an external executable named by a system property and writes its output to
 * the workspace's logs/sut.log. The constructor checks and builds the command line once and fixes
 * the working directory and a shutdown-hook destroyer. After that, each launch() only attaches a
 * fresh log stream and starts the process in the background. Stopping goes through the remote
 * SutManager and only happens when remote calls are enabled, and recorded actions reach the
 * ActionList through ControllerReceiver.
 */
package de.dalrarix.launcher;

import de.dalrarix.Properties;
import de.dalrarix.configuration.ConfigurationException;
import de.dalrarix.configuration.Property;
import de.dalrarix.remote.ControllerReceiver;
import de.dalrarix.remote.SutManager;
import de.dalrarix.ui.actions.ActionList;
import de.dalrarix.util.FileUtil;
import de.dalrarix.util.GetRelativeFilePath;

import java.io.File;
import java.io.IOException;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecuteResultHandler;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteException;
import org.apache.commons.exec.Executor;
import org.apache.commons.exec.ShutdownHookProcessDestroyer;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericLauncher implements Launcher {

	static final Logger logger = LoggerFactory.getLogger( GenericLauncher.class );

	final CommandLine commandLine;

	private final Executor executor = new DefaultExecutor();
	/**
	 * Logs a failed run together with its command line, then lets the default handler store the
	 * exception.
	 */
	private final DefaultExecuteResultHandler resultHandler = new DefaultExecuteResultHandler() {

		@Override
		public void onProcessFailed( final ExecuteException e ) {
			logger.error( "Exception executing command line {}.", commandLine, e );
			super.onProcessFailed( e );
		}

	};

	public GenericLauncher() {
		commandLine = buildCommandLine();

		final File sutExecutionDir = Properties.getSutExecutionDir();
		// A missing directory is only logged here, and construction still continues with it as the
		// working directory.
		if ( !sutExecutionDir.exists() ) {
			logger.error( "Execution dir '{}' does not exist!", FileUtil.canonicalPathQuietly( sutExecutionDir ) );
		}
		executor.setWorkingDirectory( sutExecutionDir );
		executor.setProcessDestroyer( new ShutdownHookProcessDestroyer() );
	}

	/**
	 * Runs three checks in order, each failing with a ConfigurationException: the property is
	 * unset, FileUtil.findFile finds nothing, or the file is not executable. Extra arguments are
	 * read from the genericParams property.
	 */
	private CommandLine buildCommandLine() {
		final String exe = System.getProperty( "de.dalrarix.launcher.genericExecutable" );
		if ( exe == null ) {
			throw new ConfigurationException( new Property( "de.dalrarix.launcher.genericExecutable" ),
					"retest configured to use GenericLauncher but there is no generic executable set." );
		}
		final File file = FileUtil.findFile( exe );
		if ( file == null ) {
			throw new ConfigurationException( new Property( "de.dalrarix.launcher.genericExecutable" ),
					"retest configured to use GenericLauncher but the generic executable '" + exe + "' cannot be found." );
		}
		if ( !file.canExecute() ) {
			throw new ConfigurationException( new Property( "de.dalrarix.launcher.genericExecutable" ),
					"retest configured to use GenericLauncher but the path '" + FileUtil.canonicalPathQuietly( file ) + "' is not executable." );
		}
		final CommandLine commandLine = new CommandLine( file );
		commandLine.addArguments( System.getProperty( "de.dalrarix.launcher.genericParams" ) );
		return commandLine;
	}

	@Override
	public void launch() {
		try {
			// Short delay before launching the SUT
			try {
				Thread.sleep( 2000 );
			} catch ( final InterruptedException e ) {
				Thread.currentThread().interrupt();
			}

			final File logFile = GetRelativeFilePath.resolveWorkspaceFile( "logs/sut.log" );
			// A new log stream is opened on every launch, and the closing stream handler closes it
			// once the output pumps stop at process end.
			executor.setStreamHandler( SeparateJvmJarLauncher.closingStreamHandler( FileUtils.openOutputStream( logFile ) ) );

			logger.info( "Launching SUT in working directory '{}' via '{}'.", FileUtil.canonicalPathQuietly( executor.getWorkingDirectory() ), commandLine );
			// Returns at once while the process runs in the background, and its outcome is
			// delivered to resultHandler. An IOException from opening the log or starting the
			// process becomes a RuntimeException.
			executor.execute( commandLine, resultHandler );
		} catch ( final IOException e ) {
			throw new RuntimeException( "Failed to launch SUT.", e );
		}
	}

	@Override
	public void stop() {
		// With remote calls disabled nothing is stopped here, but the shutdown-hook destroyer
		// still ends the process when this JVM exits.
		if ( Properties.remoteCallsEnabled() ) {
			SutManager.getInstance().stopSut();
		}
	}

	@Override
	public void registerListeners( final ActionList actionListener ) {
		ControllerReceiver.getInstance().setActionListener( actionListener );
	}

}
