/*
 * Starts the SUT in a new JVM whose command line carries this JVM's arguments, class path, java
 * agent, configuration and selected system properties, followed by the main class and its
 * arguments. The child's output is pumped into a stream from OutputStreamFactory, by default the
 * workspace's logs/sut.log, and that stream is closed when the process ends.
 * SeparateExecuteResultHandler tracks completion in a flag that launch() resets, so both wait
 * methods refer to the most recent launch. Stopping and action routing go through the remote
 * SutManager and ControllerReceiver.
 */
package de.dalrarix.launcher;

import de.dalrarix.Properties;
import de.dalrarix.configuration.Configuration;
import de.dalrarix.license.LicenseManager;
import de.dalrarix.remote.ControllerReceiver;
import de.dalrarix.remote.RemoteUtil;
import de.dalrarix.remote.SutManager;
import de.dalrarix.ui.actions.ActionList;
import de.dalrarix.util.ClassLoaderUtilities;
import de.dalrarix.util.FileUtil;
import de.dalrarix.util.GetRelativeFilePath;
import de.dalrarix.util.JvmUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteException;
import org.apache.commons.exec.ExecuteResultHandler;
import org.apache.commons.exec.Executor;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.commons.exec.ShutdownHookProcessDestroyer;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeparateJvmJarLauncher implements Launcher {

	static final Logger logger = LoggerFactory.getLogger( SeparateJvmJarLauncher.class );

	private final SeparateExecuteResultHandler resultHandler = new SeparateExecuteResultHandler();
	private final Executor executor = new DefaultExecutor();

	private final OutputStreamFactory outputStreamFactory;

	public SeparateJvmJarLauncher() {
		// The default factory resolves and opens the workspace's logs/sut.log each time launch()
		// asks for a stream, and commons-io creates any missing parent directories.
		this( new OutputStreamFactory() {

			@Override
			public OutputStream create() throws IOException {
				final File logFile = GetRelativeFilePath.resolveWorkspaceFile( "logs/sut.log" );
				logger.info( "Writing SUT log to '{}'.", logFile );
				return FileUtils.openOutputStream( logFile );
			}

		} );
	}

	public SeparateJvmJarLauncher( final OutputStreamFactory outputStreamFactory ) {
		// The working directory and the shutdown-hook destroyer are set once, and the destroyer
		// ends a still-running SUT when this JVM shuts down.
		executor.setWorkingDirectory( Properties.getSutExecutionDir() );
		executor.setProcessDestroyer( new ShutdownHookProcessDestroyer() );
		allowAnyExitValue( executor );

		this.outputStreamFactory = outputStreamFactory;
	}

	private void allowAnyExitValue( final Executor executor ) {
		// A null set of exit values turns off exit-code checking, so a nonzero exit reaches
		// onProcessComplete and is logged as abnormal instead of going to onProcessFailed.
		executor.setExitValues( null );
	}

	@Override
	public void launch() {
		final CommandLine exe = buildCommandLine();

		// Clears the finished flag left by any earlier run before the new process starts, so the
		// waits do not return at once.
		resultHandler.reset();

		try {
			// Short delay before launching the SUT
			try {
				Thread.sleep( 2000 );
			} catch ( final InterruptedException e ) {
				Thread.currentThread().interrupt();
			}

			executor.setStreamHandler( closingStreamHandler( outputStreamFactory.create() ) );

			logger.info( "Launch SUT in work dir '{}' with '{}'.", executor.getWorkingDirectory(), exe );
			executor.execute( exe, resultHandler );
		} catch ( final IOException e ) {
			// Launch failures are logged and end the wait, unlike in GenericLauncher, which throws.
			logger.error( "Failed to execute SUT launch.", e );
			resultHandler.onProcessFailed( new ExecuteException( "Failed to execute SUT launch.", -1, e ) );
		}
	}

	/**
	 * Pumps the SUT's output to the log stream and closes it when the SUT has ended.
	 */
	static PumpStreamHandler closingStreamHandler( final OutputStream log ) {
		// The log is closed only after super.stop() has finished the pumps, so the last output is
		// written first; GenericLauncher uses the same handler.
		return new PumpStreamHandler( log ) {

			@Override
			public void stop() throws IOException {
				super.stop();
				log.close();
			}
		};
	}

	public void waitUntilClosed() throws InterruptedException {
		// Blocks with no time limit, polling every 50 ms until the current process completes or
		// fails.
		resultHandler.waitForCompletion();
	}

	public void waitUntilClosedTimeout( final int timeoutMillis ) throws InterruptedException {
		// Returns when the SUT ends or about timeoutMillis later, whichever comes first; for
		// example, 1000 stops after roughly 20 sleeps of 50 ms.
		resultHandler.waitForCompletionTimeout( timeoutMillis );
	}

	private CommandLine buildCommandLine() {
		final List<String> params = new ArrayList<>();
		params.add( JvmUtil.currentJvmArgs() );
		params.add( "-cp " + classPath() );
		params.add( "-javaagent:" + quotedJavaAgent() );
		params.add( Configuration.getConfigArgument() );
		params.add( vmArgs() );
		params.add( JvmUtil.toSystemPropertyArg( "de.dalrarix.remote.isClient", true ) );
		params.add( JvmUtil.toSystemPropertyArg( "de.dalrarix.executable", Properties.getExecutable() ) );
		params.add( JvmUtil.forwardSystemProperty( "de.dalrarix.ExecutionTracer" ) );
		params.add( JvmUtil.forwardSystemProperty( "de.dalrarix.sut.parentPackage" ) );
		params.add( JvmUtil.forwardSystemProperty( "de.dalrarix.Development" ) );
		params.add( JvmUtil.forwardSystemProperty( "de.dalrarix.feedback.disabled" ) );
		params.add( JvmUtil.forwardSystemProperty( RemoteUtil.PORT ) );
		params.add( additionalVmArgs() );
		// The main class must follow all JVM options, because everything after it is passed to the
		// SUT's main method.
		params.add( mainClassName() );
		params.addAll( mainArgs() );

		final CommandLine exe = new CommandLine( sutJavaExecutable() );
		// All parameters are joined into one space-separated string and split again by
		// addArguments. Quoted parts, such as the class path and agent path, stay single
		// arguments, and passing false keeps them from being quoted a second time.
		exe.addArguments( StringUtils.join( params, " " ), false );
		return exe;
	}

	private String sutJavaExecutable() {
		return org.apache.commons.exec.util.StringUtils.quoteArgument( Properties.getSutJavaExecutable() );
	}

	private String quotedJavaAgent() {
		return org.apache.commons.exec.util.StringUtils.quoteArgument( FileUtil.canonicalPathQuietly( Properties.getSutJavaAgent() ) );
	}

	private String vmArgs() {
		return System.getProperty( "de.dalrarix.vmArgs", "" );
	}

	private String additionalVmArgs() {
		return System.getProperty( "de.dalrarix.sut.additionalVmArgs", "" );
	}

	private List<String> mainArgs() {
		final String mainArgs = System.getProperty( "de.dalrarix.sut.mainArgs" );
		if ( mainArgs == null ) {
			return Collections.emptyList();
		} else {
			// Splits on single whitespace characters, so "-a b" gives [-a, b], and an unset
			// property gives no arguments.
			return Arrays.asList( mainArgs.split( "\\s" ) );
		}
	}

	private String mainClassName() {
		final String mainClass = System.getProperty( "de.dalrarix.sut.mainClass" );
		if ( mainClass != null ) {
			return mainClass;
		} else {
			return LicenseManager.getInstance().getLicense().getMainClass();
		}
	}

	private String classPath() {
		final List<String> classPathElements = new ArrayList<>();
		// Application entries come before dependency entries. Each entry is an absolute path, the
		// entries are joined with the platform separator (":" on Unix), and the whole string is
		// quoted.
		for ( final File file : ClassLoaderUtilities.getApplicationClassPathElements() ) {
			classPathElements.add( file.getAbsolutePath() );
		}
		for ( final File file : ClassLoaderUtilities.getDependenciesClassPathElements() ) {
			classPathElements.add( file.getAbsolutePath() );
		}
		return org.apache.commons.exec.util.StringUtils.quoteArgument( StringUtils.join( classPathElements, File.pathSeparator ) );
	}

	@Override
	public void stop() {
		// With remote calls disabled nothing is sent to the SUT, so waitUntilClosed keeps waiting
		// until the process ends by some other means.
		if ( Properties.remoteCallsEnabled() ) {
			SutManager.getInstance().stopSut();
		}
	}

	@Override
	public void registerListeners( final ActionList actionListener ) {
		ControllerReceiver.getInstance().setActionListener( actionListener );
	}

	/**
	 * Supplies the stream that receives the SUT's output. launch() calls create() once per launch,
	 * and an IOException from it is reported through the result handler.
	 */
	public interface OutputStreamFactory {

		OutputStream create() throws IOException;
	}

	/**
	 * Both callbacks set the same finished flag whatever the outcome. Waiters poll the flag every
	 * 50 ms, and reset() clears it again for the next launch.
	 */
	static class SeparateExecuteResultHandler implements ExecuteResultHandler {

		private static final long pollIntervalMs = 50;
		/**
		 * Written by the executor thread and polled by waiting threads.
		 */
		private volatile boolean finished;

		@Override
		public void onProcessComplete( final int exitValue ) {
			if ( exitValue == 0 ) {
				logger.info( "SUT exited normally (exit value {}).", exitValue );
			} else {
				logger.error( "SUT exited abnormally (exit value {}).", exitValue );
			}
			finished = true;
		}

		@Override
		public void onProcessFailed( final ExecuteException e ) {
			logger.error( "SUT exited with exception.", e );
			finished = true;
		}

		public void waitForCompletion() throws InterruptedException {
			final long start = System.currentTimeMillis();
			while ( !finished ) {
				Thread.sleep( pollIntervalMs );
			}
			logger.info( "Waited for {}ms until SUT closed.", System.currentTimeMillis() - start );
		}

		public void waitForCompletionTimeout( final int millis ) throws InterruptedException {
			final long start = System.currentTimeMillis();
			final long end = start + millis;
			while ( !finished && end > System.currentTimeMillis() ) {
				Thread.sleep( pollIntervalMs );
			}
			logger.info( "Waited for {}ms until SUT closed.", System.currentTimeMillis() - start );
		}

		public void reset() {
			finished = false;
		}

	}

}
