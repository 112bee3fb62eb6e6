/*
 * Builds each initial suite by asking the test factory for new tests, each of which is an
 * exploring run of the SUT.
 */
package de.dalrarix.genetics;

import de.dalrarix.SuriliTestContext;

import org.evosuite.Properties;
import org.evosuite.ga.ChromosomeFactory;

/**
 * Makes suites of {@code Properties.NUM_TESTS} new tests.
 */
public class TestSuiteChromosomeFactory implements ChromosomeFactory<TestSuiteChromosome> {

	private static final long serialVersionUID = 1L;

	private final TestCaseChromosomeFactory testFactory;

	public TestSuiteChromosomeFactory( final SuriliTestContext context, final TestCaseChromosomeFactory testFactory ) {
		this.testFactory = testFactory;
	}

	@Override
	public TestSuiteChromosome getChromosome() {
		final TestSuiteChromosome suite = new TestSuiteChromosome( testFactory );
		// A stop request ends the filling early, so a suite may hold fewer than NUM_TESTS tests,
		// or none.
		for ( int i = 0; i < Properties.NUM_TESTS && !testFactory.isStopRequested(); i++ ) {
			suite.addTest( testFactory.getChromosome() );
		}
		return suite;
	}
}
