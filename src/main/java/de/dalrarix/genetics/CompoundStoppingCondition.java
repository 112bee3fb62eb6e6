/*
 * Combines stopping conditions: isFinished is true once any member is finished. Every search event
 * and reset is passed to all members, in the order they were added. With no members it never
 * finishes. It has no value or limit of its own, so getCurrentValue and getLimit return 0 and the
 * setters do nothing.
 */
package de.dalrarix.genetics;

import java.util.ArrayList;
import java.util.List;

import org.evosuite.ga.Chromosome;
import org.evosuite.ga.metaheuristics.GeneticAlgorithm;
import org.evosuite.ga.stoppingconditions.StoppingCondition;

/**
 * Finished when any of its conditions is; passes the search events on to all of them.
 */
public class CompoundStoppingCondition implements StoppingCondition {

	private static final long serialVersionUID = 1L;

	private final List<StoppingCondition> conditions = new ArrayList<>();

	public void add( final StoppingCondition condition ) {
		conditions.add( condition );
	}

	@Override
	public boolean isFinished() {
		// anyMatch stops at the first finished member, so later members are not asked.
		return conditions.stream().anyMatch( StoppingCondition::isFinished );
	}

	@Override
	public void searchStarted( final GeneticAlgorithm<?> algorithm ) {
		conditions.forEach( c -> c.searchStarted( algorithm ) );
	}

	@Override
	public void iteration( final GeneticAlgorithm<?> algorithm ) {
		conditions.forEach( c -> c.iteration( algorithm ) );
	}

	@Override
	public void searchFinished( final GeneticAlgorithm<?> algorithm ) {
		conditions.forEach( c -> c.searchFinished( algorithm ) );
	}

	@Override
	public void fitnessEvaluation( final Chromosome individual ) {
		conditions.forEach( c -> c.fitnessEvaluation( individual ) );
	}

	@Override
	public void modification( final Chromosome individual ) {
		conditions.forEach( c -> c.modification( individual ) );
	}

	@Override
	public void reset() {
		conditions.forEach( StoppingCondition::reset );
	}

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
	public void setLimit( final long limit ) {}
}
