/*
 * Callback interface for the progress of a search, serializable together with the FitnessData it
 * receives.
 */
package de.dalrarix.gui.surili;

import java.io.Serializable;

/**
 * Progress of a search: its start, each generation and each fitness evaluation, with the coverage counts.
 */
public interface SimpleSearchListener extends Serializable {

	void searchStarted( FitnessData data );

	void iteration( int populationSize );

	void fitnessEvaluation( FitnessData data );

	/**
	 * Immutable snapshot of the totals and the best covered counts for branches, methods and
	 * lines.
	 */
	class FitnessData implements Serializable {

		private static final long serialVersionUID = 1L;

		public final int totalBranches;
		/**
		 * MonkeyTestingModel compares this count with twice totalBranches, counting both
		 * directions of each branch.
		 */
		public final int maxCoveredBranches;
		public final int totalMethods;
		public final int maxCoveredMethods;
		public final int totalLines;
		public final int maxCoveredLines;

		public FitnessData( final int totalBranches, final int maxCoveredBranches, final int totalMethods,
				final int maxCoveredMethods, final int totalLines, final int maxCoveredLines ) {
			this.totalBranches = totalBranches;
			this.maxCoveredBranches = maxCoveredBranches;
			this.totalMethods = totalMethods;
			this.maxCoveredMethods = maxCoveredMethods;
			this.totalLines = totalLines;
			this.maxCoveredLines = maxCoveredLines;
		}
	}
}
