/*
 * Returns EvoSuite's branch coverage fitness unchanged and, on each evaluation, also counts lines.
 * It counts the total lines known in LinePool and the distinct lines covered by the suite's last
 * runs, keeping the highest covered count seen. toSummary reports these counts beside the
 * inherited branch and method maxima.
 */
package de.dalrarix.genetics;

import java.util.HashSet;
import java.util.Set;

import org.evosuite.coverage.branch.BranchCoverageSuiteFitness;
import org.evosuite.ga.Chromosome;
import org.evosuite.instrumentation.LinePool;
import org.evosuite.testcase.ExecutableChromosome;
import org.evosuite.testcase.execution.ExecutionResult;
import org.evosuite.testsuite.AbstractTestSuiteChromosome;

/**
 * Branch coverage of the SUT's classes that also counts the covered lines.
 */
public class BranchCoverageFitness extends BranchCoverageSuiteFitness {

	private static final long serialVersionUID = 1L;

	/**
	 * Lines in all classes that LinePool knows, recounted on each getFitness call.
	 */
	public int lines;

	/**
	 * Only grows: the most distinct lines covered by any suite evaluated so far.
	 */
	public int maxCoveredLines;

	public BranchCoverageFitness( final ClassLoader sutClassLoader ) {
		super( sutClassLoader );
	}

	@Override
	public double getFitness( final AbstractTestSuiteChromosome<? extends ExecutableChromosome> suite ) {
		final double fitness = super.getFitness( suite );
		final Set<String> covered = new HashSet<>();
		lines = 0;
		for ( final String className : LinePool.getKnownClasses() ) {
			lines += LinePool.getLines( className ).size();
		}
		for ( final ExecutionResult result : suite.getLastExecutionResults() ) {
			for ( final String className : LinePool.getKnownClasses() ) {
				for ( final Integer line : result.getTrace().getCoveredLines( className ) ) {
					// Keys such as "Foo:42" merge the same line hit by several tests into one
					// entry.
					covered.add( className + ":" + line );
				}
			}
		}
		maxCoveredLines = Math.max( maxCoveredLines, covered.size() );
		return fitness;
	}

	/**
	 * The covered branches count each direction, the two of a branch apart.
	 */
	public String toSummary( final Chromosome suite ) {
		// With 10 branches the total is 20 directions, since each branch has a true side and a
		// false side.
		return String.format( "Coverage %.3f: %d of %d branch directions, %d of %d methods, %d of %d lines.",
				suite.getCoverage(), maxCoveredBranches, 2 * totalBranches, maxCoveredMethods, totalMethods,
				maxCoveredLines, lines );
	}
}
