/*
 * Builds an executable suite from a test suite chromosome. Each non-empty test chromosome becomes
 * a named action sequence from a ground state. The flow replays these through a launcher for the
 * SUT into action-state sequences, and their durations are summed. convert must run before
 * getExecutableSuite, which returns null until then.
 */
package de.dalrarix.processors;

import de.dalrarix.SuriliTestContext;
import de.dalrarix.genetics.TestCaseChromosome;
import de.dalrarix.genetics.TestSuiteChromosome;
import de.dalrarix.suite.ConversionListener.EmptyConversionListener;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.sut.SutLauncherImpl;
import de.dalrarix.test.flow.TestSequencesToActionStateSequencesConverterFlow;
import de.dalrarix.ui.actions.ActionSequence;
import de.dalrarix.ui.actions.ActionStateSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the tests of a generated suite into an executable suite by running each of them on the SUT.
 */
public class Chromosome2SuiteConverter {

	private final SuriliTestContext context;
	private final TestSuiteChromosome suite;
	/**
	 * Set only by convert.
	 */
	private ExecutableSuite executableSuite;

	public Chromosome2SuiteConverter( final SuriliTestContext context, final TestSuiteChromosome suite ) {
		this.context = context;
		this.suite = suite;
	}

	public void convert() {
		final List<ActionSequence> sequences = new ArrayList<>();
		for ( final TestCaseChromosome test : suite.getTestChromosomes() ) {
			if ( test.size() > 0 ) {
				// Names count only the kept sequences, so chromosome sizes 3, 0, 2 give 'test0'
				// and 'test1'.
				sequences.add( new ActionSequence( "test" + sequences.size(), context.createGroundState(), test.getActions() ) );
			}
		}
		final List<ActionStateSequence> tests = TestSequencesToActionStateSequencesConverterFlow.convert( context,
				new SutLauncherImpl( context ), sequences, new EmptyConversionListener(), null );
		// Summed as a long over the converted tests' durations.
		long duration = 0;
		for ( final ActionStateSequence test : tests ) {
			duration += test.getDuration();
		}
		executableSuite = new ExecutableSuite( context.createGroundState(), duration, tests );
	}

	public ExecutableSuite getExecutableSuite() {
		return executableSuite;
	}
}
