/*
 * Builds and saves an executable suite that holds one given action sequence. It follows the
 * captured-suite phases without reading: before-suite hooks, conversion to action state sequences,
 * summing durations into an ExecutableSuite, saving under the file's URI, then after-suite hooks.
 */
package de.dalrarix.suite.flow;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.file.ExecutableSuiteFileUtils;
import de.dalrarix.frontend.sut.SutLauncher;
import de.dalrarix.suite.ConversionListener;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.test.flow.TestSequencesToActionStateSequencesConverterFlow;
import de.dalrarix.ui.actions.ActionSequence;
import de.dalrarix.ui.actions.ActionStateSequence;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class CreateExecutableSuiteFromActionSequenceFlow {

	private final File file;
	private final ExecutingTestContext context;
	private final SutLauncher launcher;
	private final ConversionListener listener;

	private final List<ActionSequence> sequences;
	private List<ActionStateSequence> actionStateSequences;
	private ExecutableSuite executableSuite;

	CreateExecutableSuiteFromActionSequenceFlow( final ActionSequence sequence, final File file,
			final ExecutingTestContext context, final SutLauncher launcher, final ConversionListener listener ) {
		// Arrays.asList gives a fixed-size list holding just this sequence, so the suite is built
		// from that one test.
		this.sequences = Arrays.asList( sequence );
		this.file = file;
		this.context = context;
		this.launcher = launcher;
		this.listener = listener;
	}

	public static void create( final ActionSequence sequence, final File file, final ExecutingTestContext context,
			final SutLauncher launcher, final ConversionListener listener ) throws Exception {
		new CreateExecutableSuiteFromActionSequenceFlow( sequence, file, context, launcher, listener ).execute();
	}

	void execute() throws Exception {
		// Phase 0: Start before suite hooks
		HookExecutor.invokeBeforeSuiteHooks( ExecutableSuiteFileUtils.getNameWithoutExtension( file ), listener );

		// Phase 1: Convert all test steps
		convertSequences();

		// Phase 2: Build the suite
		buildSuite();

		// Phase 3: Save the suite to disk
		saveSuite();

		// Phase 4: Finalize after suite hooks
		HookExecutor.invokeAfterSuiteHooks( ExecutableSuiteFileUtils.getNameWithoutExtension( file ), listener );
	}

	private void convertSequences() throws Exception {
		actionStateSequences =
				TestSequencesToActionStateSequencesConverterFlow.convert( context, launcher, sequences, listener, null );
	}

	private void buildSuite() {
		long duration = 0;
		// With one sequence the suite duration equals that sequence's duration.
		for ( final ActionStateSequence sequence : actionStateSequences ) {
			duration += sequence.getDuration();
		}

		executableSuite = new ExecutableSuite( context.createGroundState(), duration, actionStateSequences );
	}

	private void saveSuite() throws IOException {
		executableSuite.setName( ExecutableSuiteFileUtils.getNameWithoutExtension( file ) );
		// An IOException from save propagates out of create, and the after-suite hooks are then
		// skipped.
		context.getPersistence().save( file.toURI(), executableSuite );
	}

}
