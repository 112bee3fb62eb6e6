/*
 * Checks that invokeBeforeSuiteHooks runs the general before-suite command and then the one set
 * for the named suite, reporting each to the replay listener in that order. Both commands are
 * touch commands that create files in a temporary folder, so the files' existence proves the
 * commands ran.
 */
package de.dalrarix.suite.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dalrarix.replay.listener.LoggingReplayListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HookExecutorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clear() {
		// Both the general key and the key for suite smoke are cleared so no hook command leaks
		// into later tests.
		System.clearProperty( HookExecutor.BEFORE_SUITE_HOOK_PROPERTY );
		System.clearProperty( "de.dalrarix.suite.smoke.BEFOREHook" );
	}

	@Test
	public void general_then_specific_before_suite_hook_runs_and_is_reported() throws Exception {
		final File general = new File( folder.getRoot(), "general" );
		final File specific = new File( folder.getRoot(), "specific" );
		System.setProperty( HookExecutor.BEFORE_SUITE_HOOK_PROPERTY, "touch " + general );
		System.setProperty( "de.dalrarix.suite.smoke.BEFOREHook", "touch " + specific );
		final List<String> commands = new ArrayList<>();

		// The listener overrides only externalCommandExecuted and collects the commands in call
		// order, which the index checks below rely on.
		HookExecutor.invokeBeforeSuiteHooks( "smoke", new LoggingReplayListener() {
			@Override
			public void externalCommandExecuted( final String command ) {
				commands.add( command );
			}
		} );

		assertTrue( general.exists() );
		assertTrue( specific.exists() );
		assertEquals( "touch " + general, commands.get( 0 ) );
		assertEquals( "touch " + specific, commands.get( 1 ) );
	}
}
