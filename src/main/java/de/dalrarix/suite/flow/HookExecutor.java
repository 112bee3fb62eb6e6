/*
 * Runs external commands configured through system properties around suite runs and before tests.
 * Suite hooks first run the general command for the phase, then the one specific to the suite
 * name. The before-test hook is keyed by test name. A command that is found is first reported to
 * the given replay or conversion listener, if there is one, and then run to completion with its
 * output logged and a watchdog timeout. Errors while executing the command are logged rather than
 * thrown, and a missing property skips the hook.
 */
package de.dalrarix.suite.flow;

import de.dalrarix.replay.listener.ReplayListener;
import de.dalrarix.suite.ConversionListener;

import java.util.concurrent.TimeUnit;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecuteResultHandler;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteWatchdog;
import org.apache.commons.exec.Executor;
import org.apache.commons.exec.LogOutputStream;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.commons.exec.ShutdownHookProcessDestroyer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HookExecutor {

	static final Logger LOG = LoggerFactory.getLogger( HookExecutor.class );

	public static final String BEFORE_SUITE_HOOK_PROPERTY = "de.dalrarix.suite.beforeHook";
	public static final String AFTER_SUITE_HOOK_PROPERTY = "de.dalrarix.suite.afterHook";
	/**
	 * Timeout in milliseconds, read with Integer.getInteger. It defaults to one minute (60000)
	 * when the property is absent or not an integer.
	 */
	public static final String TIMEOUT_PROPERTY = "de.dalrarix.suite.hooks.Timeout";

	/**
	 * Replay variant: for both phases the general hook runs before the suite-specific one.
	 */
	public static void invokeBeforeSuiteHooks( final String suiteName, final ReplayListener replayListener ) {
		LOG.debug( "Start invoking before hooks for suite replay." );
		invokeGeneralHook( HookType.BEFORE, replayListener );
		invokeSpecificHook( HookType.BEFORE, suiteName, replayListener );
	}

	public static void invokeAfterSuiteHooks( final String suiteName, final ReplayListener replayListener ) {
		LOG.debug( "Start invoking after hooks for suite replay." );
		invokeGeneralHook( HookType.AFTER, replayListener );
		invokeSpecificHook( HookType.AFTER, suiteName, replayListener );
	}

	private static void invokeGeneralHook( final HookType hookType, final ReplayListener replayListener ) {
		final String propertyName;
		// Any type other than BEFORE selects the after-suite property.
		switch ( hookType ) {
			case BEFORE:
				propertyName = BEFORE_SUITE_HOOK_PROPERTY;
				break;
			default:
				propertyName = AFTER_SUITE_HOOK_PROPERTY;
		}
		final String hookCommand = System.getProperty( propertyName );
		if ( hookCommand == null ) {
			LOG.info( "No general {}-suite hook configured.", hookType );
			return;
		} else {
			LOG.info( "Executing general {}-suite hook configured with property '{}'.", hookType, propertyName );
		}
		// The listener, which may be null, is told before the command starts.
		if ( replayListener != null ) {
			replayListener.externalCommandExecuted( hookCommand );
		}
		executeCommand( hookCommand );
	}

	private static void invokeSpecificHook( final HookType hookType, final String suiteName,
			final ReplayListener replayListener ) {
		// Property names are de.dalrarix.suite.<suite>.<type>Hook, using the enum's toString; for
		// suite "smoke" and type BEFORE that gives "de.dalrarix.suite.smoke.BEFOREHook".
		final String propertyName = "de.dalrarix.suite." + suiteName + "." + hookType + "Hook";
		final String hookCommand = System.getProperty( propertyName );
		if ( hookCommand == null ) {
			LOG.info( "No specific {}-suite hook configured for suite '{}'.", hookType, suiteName );
			return;
		} else {
			LOG.info( "Executing specific {}-suite hook configured for suite '{}' with property '{}'.", hookType,
					suiteName, propertyName );
		}
		if ( replayListener != null ) {
			replayListener.externalCommandExecuted( hookCommand );
		}
		executeCommand( hookCommand );
	}

	public static void invokeBeforeTestHook( final String testName, final ReplayListener replayListener ) {
		// For test "checkout" the property read is de.dalrarix.test.checkout.beforeHook.
		final String propertyName = "de.dalrarix.test." + testName + ".beforeHook";
		final String hookCommand = System.getProperty( propertyName );
		if ( hookCommand == null ) {
			LOG.info( "No before-test hook specified for test {}.", testName );
			return;
		} else {
			LOG.info( "Executing before-test hook configured for test '{}' with property '{}'.", testName, propertyName );
		}
		if ( replayListener != null ) {
			replayListener.externalCommandExecuted( hookCommand );
		}
		executeCommand( hookCommand );
	}

	/**
	 * Starts the command asynchronously with a result handler, then blocks until the handler has a
	 * result. Hooks therefore run one after another, and the caller resumes only once the process
	 * has ended or been killed by the watchdog.
	 */
	private static void executeCommand( final String hookCommand ) {
		LOG.info( "Running external command '{}'.", hookCommand );
		final Executor executor = new DefaultExecutor();
		final DefaultExecuteResultHandler resultHandler = new DefaultExecuteResultHandler();
		// The single stream receives both stdout and stderr. Blank lines are dropped, and the
		// level comes from a case-insensitive search. A line containing "error" is logged as
		// error, else one containing "warn" as warning, else as info. For example, "Warning: cache
		// cold" logs as a warning.
		executor.setStreamHandler( new PumpStreamHandler( new LogOutputStream() {
			@Override
			protected void processLine( final String line, final int logLevel ) {
				if ( line == null || line.trim().isEmpty() ) {
					return;
				}
				if ( line.toLowerCase().indexOf( "error" ) > -1 ) {
					LOG.error( line );
				} else if ( line.toLowerCase().indexOf( "warn" ) > -1 ) {
					LOG.warn( line );
				} else {
					LOG.info( line );
				}
			}
		} ) );
		// CommandLine.parse splits the string into an executable and arguments without involving a
		// shell, so pipes or redirections are passed as plain arguments.
		final CommandLine commandLine = CommandLine.parse( hookCommand );
		executor.setWatchdog(
				new ExecuteWatchdog( Integer.getInteger( TIMEOUT_PROPERTY, (int) TimeUnit.MINUTES.toMillis( 1 ) ) ) );
		// Destroys the process from a JVM shutdown hook if the JVM exits while the command is
		// still running.
		executor.setProcessDestroyer( new ShutdownHookProcessDestroyer() );
		try {
			executor.execute( commandLine, resultHandler );
		} catch ( final Exception e ) {
			LOG.error( "Exception running external command '{}'.", hookCommand, e );
		}
		// After an interrupt the wait is retried while the handler has no result, so interrupts
		// cannot end the wait early.
		while ( !resultHandler.hasResult() ) {
			try {
				resultHandler.waitFor();
			} catch ( final InterruptedException e ) {
				// OK, keep on waiting for result
			}
		}
		// A non-zero exit, including one caused by the watchdog killing the process, arrives as
		// the handler's exception and is only logged.
		if ( resultHandler.getException() != null ) {
			LOG.error( "Exception executing external command: ", resultHandler.getException() );
		}

	}

	/**
	 * Conversion variant with the same property lookup and order as the replay overloads, but it
	 * reports commands through onHookExecuted.
	 */
	public static void invokeBeforeSuiteHooks( final String suiteName, final ConversionListener conversionListener ) {
		LOG.debug( "Start invoking before hooks for suite conversion." );
		invokeGeneralHook( HookType.BEFORE, conversionListener );
		invokeSpecificHook( HookType.BEFORE, suiteName, conversionListener );
	}

	public static void invokeAfterSuiteHooks( final String suiteName, final ConversionListener conversionListener ) {
		LOG.debug( "Start invoking after hooks for suite conversion." );
		invokeGeneralHook( HookType.AFTER, conversionListener );
		invokeSpecificHook( HookType.AFTER, suiteName, conversionListener );
	}

	private static void invokeGeneralHook( final HookType hookType, final ConversionListener conversionListener ) {
		final String propertyName = getHookName( hookType );
		final String hookCommand = System.getProperty( propertyName );
		if ( hookCommand == null ) {
			LOG.info( "No general {}-suite hook configured.", hookType );
			return;
		} else {
			LOG.info( "Executing general {}-suite hook configured with property '{}'.", hookType, propertyName );
		}
		if ( conversionListener != null ) {
			conversionListener.onHookExecuted( hookCommand );
		}
		executeCommand( hookCommand );
	}

	/**
	 * BEFORE maps to the before-suite property and every other type to the after-suite property,
	 * matching the switch in the replay variant.
	 */
	private static String getHookName( final HookType hookType ) {
		switch ( hookType ) {
			case BEFORE:
				return BEFORE_SUITE_HOOK_PROPERTY;
			default:
				return AFTER_SUITE_HOOK_PROPERTY;
		}
	}

	private static void invokeSpecificHook( final HookType hookType, final String suiteName,
			final ConversionListener conversionListener ) {
		// For suite "smoke" and type AFTER this reads de.dalrarix.suite.smoke.AFTERHook.
		final String propertyName = "de.dalrarix.suite." + suiteName + "." + hookType + "Hook";
		final String hookCommand = System.getProperty( propertyName );
		if ( hookCommand == null ) {
			LOG.info( "No specific {}-suite hook configured for suite '{}'.", hookType, suiteName );
			return;
		} else {
			LOG.info( "Executing specific {}-suite hook configured for suite '{}' with property '{}'.", hookType,
					suiteName, propertyName );
		}
		if ( conversionListener != null ) {
			conversionListener.onHookExecuted( hookCommand );
		}
		executeCommand( hookCommand );
	}

	/**
	 * Reads the same de.dalrarix.test.<test>.beforeHook property as the replay variant, but
	 * reports to the conversion listener.
	 */
	public static void invokeBeforeTestHook( final String testName, final ConversionListener conversionListener ) {
		final String propertyName = "de.dalrarix.test." + testName + ".beforeHook";
		final String hookCommand = System.getProperty( propertyName );
		if ( hookCommand == null ) {
			LOG.info( "No before-test hook specified for test {}.", testName );
			return;
		} else {
			LOG.info( "Executing before-test hook configured for test '{}' with property '{}'.", testName, propertyName );
		}
		if ( conversionListener != null ) {
			conversionListener.onHookExecuted( hookCommand );
		}
		executeCommand( hookCommand );
	}

}
