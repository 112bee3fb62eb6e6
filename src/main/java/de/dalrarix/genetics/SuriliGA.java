package de.dalrarix.genetics;

import org.evosuite.ga.Chromosome;
import org.evosuite.ga.ChromosomeFactory;
import org.evosuite.ga.metaheuristics.MonotonicGA;

/**
 * EvoSuite's monotonic genetic algorithm whose generation count can start where an earlier search ended.
 */
public class SuriliGA<T extends Chromosome> extends MonotonicGA<T> {

	private static final long serialVersionUID = 1L;

	public SuriliGA( final ChromosomeFactory<T> factory ) {
		super( factory );
	}

	/**
	 * Sets only the inherited generation counter; population and other search state are left as
	 * they are.
	 */
	public void setCurrentIteration( final int currentIteration ) {
		this.currentIteration = currentIteration;
	}
}
