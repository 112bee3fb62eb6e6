/*
 * Reads each test file named by a captured suite into an action sequence, keeping the suite's
 * order. A failure on any file propagates, and no partial list is returned.
 */
package de.dalrarix.suite.flow;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.suite.CapturedSuite;
import de.dalrarix.test.flow.TestReaderFlow;
import de.dalrarix.ui.actions.ActionSequence;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReadSuiteFlow {

	public static List<ActionSequence> readActionSequences( final ExecutingTestContext context,
			final CapturedSuite suite ) throws IOException {
		final List<ActionSequence> actionSequences = new ArrayList<>();

		for ( final String testFile : suite.getTests() ) {
			final ActionSequence sequence = TestReaderFlow.readActionSequence( context, testFile );
			actionSequences.add( sequence );
		}

		return actionSequences;
	}

}
