/*
 * Checks MainUtil.init: the plain start ends the program at the license check, and the start with
 * supplied handlers installs the error handler before the check refuses and tells the login
 * handler why. The default uncaught exception handler is captured when the test is created and
 * restored after each test.
 */
package de.dalrarix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import de.dalrarix.ExternalExecutor;
import de.dalrarix.recheck.auth.AuthenticationHandler;

import java.net.URI;

import org.apache.commons.exec.ExecuteException;
import org.junit.After;
import org.junit.Test;

public class MainUtilTest {

	/**
	 * init replaces the JVM-wide default handler, so it must be put back for the tests that
	 * follow.
	 */
	private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler( before );
	}

	/** Started in its own JVM, as the refused license ends the program. */
	public static class Start {
		public static void main( final String... args ) {
			MainUtil.init();
		}
	}

	@Test
	public void init_stops_at_the_license_check() throws Exception {
		try {
			// Start runs in a separate JVM because init ends its program. The exit value must be
			// the code for an invalid license.
			ExternalExecutor.execute( Start.class );
			fail( "a start without a valid license must end" );
		} catch ( final ExecuteException e ) {
			assertEquals( ExitStatus.INVALID_LICENSE.getCode(), e.getExitValue() );
		}
	}

	@Test
	public void init_installs_error_handler_and_refused_login_reaches_login_handler() {
		final Thread.UncaughtExceptionHandler errorHandler = new SubmittingUncaugthExceptionHandler();
		// An array lets the anonymous handler hand its argument back to the test.
		final Throwable[] failed = new Throwable[1];
		final AuthenticationHandler login = new AuthenticationHandler() {
			@Override
			public void showWebLoginUri( final URI loginUri ) {}

			@Override
			public void authenticated() {
				fail( "no login may pass" );
			}

			@Override
			public void authenticationFailed( final Throwable reason ) {
				failed[0] = reason;
			}
		};
		try {
			MainUtil.init( () -> login, () -> errorHandler );
			fail( "the license check must refuse" );
		} catch ( final SecurityException expected ) {}
		assertSame( errorHandler, Thread.getDefaultUncaughtExceptionHandler() );
		assertNotNull( failed[0] );
	}
}
