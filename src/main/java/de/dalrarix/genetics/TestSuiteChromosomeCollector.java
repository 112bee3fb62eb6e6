/*
 * Listens to the genetic algorithm and appends its best individual after each generation. The list
 * therefore holds one entry per iteration in order, possibly the same suite several times, and all
 * other events are ignored.
 */
package de.dalrarix.genetics;

import java.util.ArrayList;
import java.util.List;

import org.evosuite.ga.Chromosome;
import org.evosuite.ga.metaheuristics.GeneticAlgorithm;
import org.evosuite.ga.metaheuristics.SearchListener;

/**
 * Keeps the best suite of each generation.
 */
public class TestSuiteChromosomeCollector implements SearchListener {

	private final List<TestSuiteChromosome> bestSuites = new ArrayList<>();

	public List<TestSuiteChromosome> getBestSuites() {
		return bestSuites;
	}

	@Override
	public void iteration( final GeneticAlgorithm<?> algorithm ) {
		// The cast fails unless the algorithm evolves TestSuiteChromosomes.
		bestSuites.add( (TestSuiteChromosome) algorithm.getBestIndividual() );
	}

	@Override
	public void searchStarted( final GeneticAlgorithm<?> algorithm ) {}

	@Override
	public void searchFinished( final GeneticAlgorithm<?> algorithm ) {}

	@Override
	public void fitnessEvaluation( final Chromosome individual ) {}

	@Override
	public void modification( final Chromosome individual ) {}
}
