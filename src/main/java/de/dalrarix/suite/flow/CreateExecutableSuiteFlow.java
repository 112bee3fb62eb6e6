/*
 * Builds an executable suite from a captured suite and saves it to the given file. A single-use
 * instance runs four phases that hand results on through fields. It reads the test files into
 * action sequences, converts them with the launcher and value provider into action state
 * sequences, wraps those in an ExecutableSuite with a ground state and total duration, and saves
 * it. Before-suite hooks run after reading and after-suite hooks run only after saving, both keyed
 * by the file name without extension.
 */
package de.dalrarix.suite.flow;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.file.ExecutableSuiteFileUtils;
import de.dalrarix.frontend.sut.SutLauncher;
import de.dalrarix.suite.CapturedSuite;
import de.dalrarix.suite.ConversionListener;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.test.flow.TestReaderFlow.ActionSequenceFileNotFoundException;
import de.dalrarix.test.flow.TestReaderFlow.TestFileNotFoundException;
import de.dalrarix.test.flow.TestSequencesToActionStateSequencesConverterFlow;
import de.dalrarix.ui.actions.ActionSequence;
import de.dalrarix.ui.actions.ActionStateSequence;
import de.dalrarix.ui.actions.ValueProvider;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CreateExecutableSuiteFlow {

	private final CapturedSuite suite;
	private final ValueProvider provider;
	private final File file;
	private final ExecutingTestContext context;
	private final SutLauncher launcher;
	private final ConversionListener listener;

	/**
	 * Set by readSuite and read by convertSequences; null until then.
	 */
	private List<ActionSequence> actionSequences;
	/**
	 * Set by convertSequences and read by buildSuite, so calling the phases out of order ends in a
	 * NullPointerException.
	 */
	private List<ActionStateSequence> actionStateSequences;
	private ExecutableSuite executableSuite;

	CreateExecutableSuiteFlow( final CapturedSuite suite, final ValueProvider provider, final File file,
			final ExecutingTestContext context, final SutLauncher launcher, final ConversionListener listener ) {
		this.suite = suite;
		this.provider = provider;
		this.file = file;
		this.context = context;
		this.launcher = launcher;
		this.listener = listener;
	}

	public static void create( final CapturedSuite suite, final ValueProvider provider, final File file,
			final ExecutingTestContext context, final SutLauncher launcher, final ConversionListener listener )
			throws Exception {
		final CreateExecutableSuiteFlow flow =
				new CreateExecutableSuiteFlow( suite, provider, file, context, launcher, listener );
		try {
			// A missing test file or action sequence file is reported to the listener instead of
			// thrown; in that case nothing is saved and the after-suite hooks do not run. Any
			// other exception propagates.
			flow.execute();
		} catch ( final TestFileNotFoundException e ) {
			listener.onTestFileNotFound( e.getRelativeTestPath(), e.getBaseFolder() );
		} catch ( final ActionSequenceFileNotFoundException e ) {
			listener.onActionSequenceFileNotFound( e.getReferencingTest(), e.getRelativeTestPath(), e.getBaseFolder() );
		}
	}

	void execute() throws IOException {
		// Phase 1: Read all tests/test steps
		readSuite();
		// Runs only once every test has been read, so a missing file is reported before any hook
		// fires.
		HookExecutor.invokeBeforeSuiteHooks( ExecutableSuiteFileUtils.getNameWithoutExtension( file ), listener );

		// Phase 2: Convert all test steps
		convertSequences();

		// Phase 3: Build the suite
		buildSuite();

		// Phase 4: Save the suite to disk
		saveSuite();

		HookExecutor.invokeAfterSuiteHooks( ExecutableSuiteFileUtils.getNameWithoutExtension( file ), listener );
	}

	private void readSuite() throws IOException {
		actionSequences = ReadSuiteFlow.readActionSequences( context, suite );
	}

	private void convertSequences() {
		actionStateSequences =
				TestSequencesToActionStateSequencesConverterFlow.convert( context, launcher, actionSequences, listener,
						provider );
	}

	private void buildSuite() {
		long duration = 0;
		// Sums the durations of all tests: for tests of 1200 and 800 the suite duration is 2000,
		// and an empty list gives 0.
		for ( final ActionStateSequence sequence : actionStateSequences ) {
			duration += sequence.getDuration();
		}

		executableSuite = new ExecutableSuite( context.createGroundState(), duration, actionStateSequences );
	}

	private void saveSuite() throws IOException {
		// The stored name comes from the target file, not from the captured suite.
		executableSuite.setName( ExecutableSuiteFileUtils.getNameWithoutExtension( file ) );
		context.getPersistence().save( file.toURI(), executableSuite );
	}

}
