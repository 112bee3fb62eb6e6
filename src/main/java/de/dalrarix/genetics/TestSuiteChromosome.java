package de.dalrarix.genetics;

import org.evosuite.ga.Chromosome;
import org.evosuite.ga.ChromosomeFactory;
import org.evosuite.ga.localsearch.LocalSearchObjective;
import org.evosuite.testsuite.AbstractTestSuiteChromosome;

/**
 * A generated suite: the tests the search evolves as one individual.
 */
public class TestSuiteChromosome extends AbstractTestSuiteChromosome<TestCaseChromosome> {

	private static final long serialVersionUID = 1L;

	TestSuiteChromosome( final ChromosomeFactory<TestCaseChromosome> testFactory ) {
		super( testFactory );
	}

	private TestSuiteChromosome( final TestSuiteChromosome source ) {
		super( source );
	}

	@Override
	public TestSuiteChromosome clone() {
		// Copies through the copying constructor of the base class.
		return new TestSuiteChromosome( this );
	}

	/**
	 * Of two equally fit suites the shorter one is better.
	 */
	@Override
	public <T extends Chromosome> int compareSecondaryObjective( final T other ) {
		// The other must be a TestSuiteChromosome or the cast fails. Suites of 12 and 15 actions
		// give -3.
		return totalLengthOfTestCases() - ( (TestSuiteChromosome) other ).totalLengthOfTestCases();
	}

	@Override
	public boolean localSearch( final LocalSearchObjective<? extends Chromosome> objective ) {
		return false;
	}
}
