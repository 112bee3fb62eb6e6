/*
 * Runs one genetic search over test suite chromosomes and turns the best one into an executable
 * suite. The constructor copies population size and suite length from system properties into
 * EvoSuite's Properties. runSearch then wires the context's fitness function, collector,
 * serializer iteration and stopping condition into a SuriliGA, adds a stop trigger fed by the
 * monkey controller, and converts the best individual. A caller's SimpleSearchListener, if given,
 * is adapted so it receives fitness snapshots and population sizes during the search.
 */
package de.dalrarix;

import de.dalrarix.execution.MonkeyController;
import de.dalrarix.file.ExecutableSuiteFileUtils;
import de.dalrarix.genetics.BranchCoverageFitness;
import de.dalrarix.genetics.CompoundStoppingCondition;
import de.dalrarix.genetics.SuriliGA;
import de.dalrarix.genetics.TestCaseChromosomeFactory;
import de.dalrarix.genetics.TestSuiteChromosome;
import de.dalrarix.genetics.TestSuiteChromosomeFactory;
import de.dalrarix.gui.surili.SimpleSearchListener;
import de.dalrarix.gui.surili.SimpleSearchListener.FitnessData;
import de.dalrarix.processors.Chromosome2SuiteConverter;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.util.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.evosuite.Properties;
import org.evosuite.ga.Chromosome;
import org.evosuite.ga.metaheuristics.GeneticAlgorithm;
import org.evosuite.ga.metaheuristics.SearchListener;
import org.evosuite.ga.operators.selection.RankSelection;
import org.evosuite.ga.operators.selection.SelectionFunction;
import org.evosuite.ga.stoppingconditions.StoppingCondition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestGeneratorAiPart {

	private static final Logger logger = LoggerFactory.getLogger( TestGeneratorAiPart.class );

	/**
	 * Assigned by runSearch and read by exportBestSuite, so it stays null until a search has
	 * finished.
	 */
	private TestSuiteChromosome bestSuite;

	private final SearchListener searchListener;

	final MonkeyController monkeyController;

	private final SuriliTestContext testContext;

	public TestGeneratorAiPart( final SuriliTestContext testContext, final SimpleSearchListener searchListener,
			final MonkeyController monkeyController ) {
		this.testContext = testContext;
		this.searchListener = createSearchListener( searchListener );
		assert monkeyController != null;
		this.monkeyController = monkeyController;

		// Both keys must be present as system properties, as SuriliConfig.setSystemProperties
		// ensures, because Integer.getInteger returns null for a missing or non-numeric value.
		Properties.POPULATION = Integer.getInteger( "de.dalrarix.ga.PopulationSize" );
		Properties.NUM_TESTS = Integer.getInteger( "de.dalrarix.genetics.TestSuiteLength" );
	}

	/**
	 * Must follow runSearch, which assigns bestSuite.
	 */
	protected void exportBestSuite() {
		monkeyController
				.showMessage( "Converting generated suite with the highest coverage into an executable suite." );
		// convert the best suite into an executable suite
		final Chromosome2SuiteConverter suiteWriter = new Chromosome2SuiteConverter( testContext, bestSuite );
		suiteWriter.convert();

		final File exportFile = saveSuite( suiteWriter.getExecutableSuite() );
		monkeyController.showMessage(
				"Generated suite was successfully converted to executable suite '" + exportFile.getName() + "'." );
	}

	private File saveSuite( final ExecutableSuite trimmedExecutableSuite ) {
		final String dateTimeStamp = DateUtils.getTimestampFormat().format( new Date() );
		final String suiteName = "generated-suite_" + dateTimeStamp;
		trimmedExecutableSuite.setName( suiteName );
		final File file = new File( ExecutableSuiteFileUtils.getExecutableSuiteFolder(), suiteName + ExecutableSuiteFileUtils.EXECUTABLE_SUITE_EXTENSION );
		try {
			testContext.getPersistence().save( file.toURI(), trimmedExecutableSuite );
		} catch ( final IOException e ) {
			monkeyController.showMessage(
					"Generated suite was not successfully converted to executable suite '"
							+ trimmedExecutableSuite.getName() + "'." );
			final String errorMessage = "Generated suite was not successfully converted to executable suite '"
					+ trimmedExecutableSuite.getName() + "'.";
			throw new RuntimeException( errorMessage, e );
		}
		return file;
	}

	/**
	 * Runs the genetic search and converts the best suite into an executable suite.
	 */
	public ExecutableSuite runSearch() {

		// The case factory produces single test cases, and the suite factory groups them into the
		// suite chromosomes that SuriliGA evolves.
		final TestCaseChromosomeFactory testFactory = new TestCaseChromosomeFactory( testContext, monkeyController );
		final TestSuiteChromosomeFactory factory = new TestSuiteChromosomeFactory( testContext, testFactory );

		final SuriliGA algorithm = new SuriliGA( factory );

		final CompoundStoppingCondition compoundCondition = new CompoundStoppingCondition();
		compoundCondition.add( testContext.createStoppingCondition() );
		// The trigger lets a stop requested through the monkey controller end the search alongside
		// the context's own condition.
		compoundCondition.add( new TriggerableStoppingCondition( this ) );

		algorithm.setStoppingCondition( compoundCondition );

		algorithm.addFitnessFunction( testContext.getFitnessFunction() );

		algorithm.addListener( testContext.getCollector() );

		// The GA's iteration count starts at the serializer's current iteration rather than at
		// zero.
		algorithm.setCurrentIteration( testContext.getTestSerializer().getCurrentIteration() );

		final SelectionFunction selectionFunction = new RankSelection<>();
		// With maximize off, rank selection favours lower fitness values, so fitness is treated as
		// a value to minimize.
		selectionFunction.setMaximize( false );
		algorithm.setSelectionFunction( selectionFunction );

		if ( searchListener != null ) {
			algorithm.addListener( searchListener );
		}

		try {
			algorithm.generateSolution();
		} catch ( final Exception e ) {
			// keep whatever was computed before the failure
			logger.error( "Encountered an Exception while executing GA, ending prematurely.", e );
			monkeyController.showMessage( "Encountered an Exception while executing GA, ending prematurely." );
		}

		final TestSuiteChromosome bestChromosome = (TestSuiteChromosome) algorithm.getBestIndividual();
		// This cast requires the context's fitness function to be a BranchCoverageFitness, just as
		// getFitnessData does.
		logger.info( ( (BranchCoverageFitness) testContext.getFitnessFunction() ).toSummary( bestChromosome ) );
		bestSuite = bestChromosome;

		if ( bestSuite != null ) {
			// Coverage is printed with nine decimals; for example, 0.5 becomes 0.500000000.
			monkeyController.showMessage(
					"Resulting TestSuite's coverage: " + String.format( "%.9f", bestSuite.getCoverage() ) );
		}

		monkeyController
				.showMessage( "Converting generated suite with the highest coverage into an executable suite." );
		// The converted suite is returned unsaved; TestGenerator names and stores it.
		final Chromosome2SuiteConverter suiteConverter = new Chromosome2SuiteConverter( testContext, bestChromosome );
		suiteConverter.convert();

		return suiteConverter.getExecutableSuite();
	}

	/**
	 * Returns null for a null listener, so runSearch registers nothing. Otherwise the adapter
	 * forwards search start and each fitness evaluation as a fresh FitnessData snapshot, forwards
	 * each iteration as the population size, and ignores finish and modification events.
	 */
	private SearchListener createSearchListener( final SimpleSearchListener listener ) {
		if ( listener == null ) {
			return null;
		}
		return new SearchListener() {
			@Override
			public void searchStarted( final GeneticAlgorithm algorithm ) {
				listener.searchStarted( getFitnessData() );
			}

			@Override
			public void iteration( final GeneticAlgorithm algorithm ) {
				listener.iteration( algorithm.getPopulationSize() );
			}

			@Override
			public void searchFinished( final GeneticAlgorithm algorithm ) {}

			@Override
			public void fitnessEvaluation( final Chromosome individual ) {
				listener.fitnessEvaluation( getFitnessData() );
			}

			@Override
			public void modification( final Chromosome individual ) {}
		};
	}

	/**
	 * The context's fitness function must be a BranchCoverageFitness, otherwise this cast
	 * fails.
	 */
	final FitnessData getFitnessData() {
		final BranchCoverageFitness fitnessFunction =
				(BranchCoverageFitness) testContext.getFitnessFunction();
		// Passes the totals and the best-covered counts for branches, methods and lines, read
		// straight from the fitness function's fields at the moment of the call.
		return new FitnessData( fitnessFunction.totalBranches, fitnessFunction.maxCoveredBranches,
				fitnessFunction.totalMethods, fitnessFunction.maxCoveredMethods, fitnessFunction.lines,
				fitnessFunction.maxCoveredLines );
	}

	/**
	 * A stopping condition whose only behaviour is isFinished. Every other callback is empty, and
	 * the limit and current value stay 0, so it adds no budget of its own.
	 */
	static class TriggerableStoppingCondition implements StoppingCondition {

		final TestGeneratorAiPart part;

		TriggerableStoppingCondition( final TestGeneratorAiPart part ) {
			this.part = part;
		}

		@Override
		public void searchStarted( final GeneticAlgorithm algorithm ) {}

		@Override
		public void iteration( final GeneticAlgorithm algorithm ) {}

		@Override
		public void searchFinished( final GeneticAlgorithm algorithm ) {}

		@Override
		public void fitnessEvaluation( final Chromosome individual ) {}

		@Override
		public void modification( final Chromosome individual ) {}

		@Override
		public void forceCurrentValue( final long value ) {}

		@Override
		public long getCurrentValue() {
			return 0;
		}

		@Override
		public long getLimit() {
			return 0;
		}

		@Override
		public boolean isFinished() {
			// True as soon as the monkey controller reports a stop request.
			return part.monkeyController.isStopRequested();
		}

		@Override
		public void reset() {}

		@Override
		public void setLimit( final long limit ) {}

	}

}
