/*
 * Replays every test of a loaded executable suite, each run inside the system under test in replay
 * mode. The runs are wrapped by before- and after-suite hooks and by the listener's suiteStarted
 * and suiteEnded callbacks.
 */
package de.dalrarix.suite.flow;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.frontend.sut.RunningMode;
import de.dalrarix.frontend.sut.SutLauncher;
import de.dalrarix.launcher.InSutRunnable;
import de.dalrarix.launcher.InSutThreadRunner;
import de.dalrarix.replay.listener.ReplayListener;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.test.flow.TestReplayFlow;
import de.dalrarix.ui.actions.ActionStateSequence;

public class ExecutableSuiteReplayFlow {

	public static void replay( final ExecutingTestContext context, final SutLauncher sutLauncher,
			final ExecutableSuite suite, final ReplayListener listener ) {
		HookExecutor.invokeBeforeSuiteHooks( suite.getName(), listener );
		listener.suiteStarted( suite, context.createGroundState() );
		for ( final ActionStateSequence sequence : suite.getTests() ) {
			// Null entries in the test list are skipped without any listener call.
			if ( sequence != null ) {
				InSutThreadRunner.run( RunningMode.REPLAY, context, sutLauncher, new InSutRunnable() {

					@Override
					public void runInSut() {
						TestReplayFlow.replay( context, sutLauncher.getLaunchDuration(), sequence, listener );
					}
				} );
			}
		}
		listener.suiteEnded( suite );
		HookExecutor.invokeAfterSuiteHooks( suite.getName(), listener );
	}

}
