/*
 * Represents one test as a mutable list of actions that the search evolves and that its factory
 * replays in the SUT for fitness. Mutation and crossover edit the list in place and set the
 * changed flag. Clones copy the list but share the factory, the Action objects and the last
 * result. Equality, hash and size come from the list alone.
 */
package de.dalrarix.genetics;

import de.dalrarix.ui.actions.Action;
import de.dalrarix.values.Randomness;

import java.util.ArrayList;
import java.util.List;

import org.evosuite.ga.Chromosome;
import org.evosuite.ga.localsearch.LocalSearchObjective;
import org.evosuite.testcase.ExecutableChromosome;
import org.evosuite.testcase.execution.ExecutionResult;
import org.evosuite.testsuite.TestSuiteFitnessFunction;

/**
 * A generated test: the actions executed in one run of the SUT.
 */
public class TestCaseChromosome extends ExecutableChromosome {

	private static final long serialVersionUID = 1L;

	private final TestCaseChromosomeFactory factory;

	private final List<Action> actions;

	TestCaseChromosome( final TestCaseChromosomeFactory factory, final List<Action> actions ) {
		this.factory = factory;
		this.actions = actions;
	}

	public List<Action> getActions() {
		return actions;
	}

	@Override
	public ExecutionResult executeForFitnessFunction( final TestSuiteFitnessFunction fitness ) {
		// Replays exactly the stored actions; the fitness argument is not used.
		return factory.execute( actions, false );
	}

	@Override
	protected void copyCachedResults( final ExecutableChromosome other ) {
		lastExecutionResult = other.getLastExecutionResult();
	}

	@Override
	public Chromosome clone() {
		final TestCaseChromosome copy = new TestCaseChromosome( factory, new ArrayList<>( actions ) );
		copy.copyCachedResults( this );
		copy.setFitnessValues( getFitnessValues() );
		copy.setChanged( isChanged() );
		return copy;
	}

	/**
	 * Drops a random action.
	 */
	@Override
	public void mutate() {
		// A test of one or zero actions is left alone, so mutation never empties a test.
		if ( actions.size() > 1 ) {
			actions.remove( Randomness.nextInt( actions.size() ) );
			setChanged( true );
		}
	}

	@Override
	public void crossOver( final Chromosome other, final int position1, final int position2 ) {
		final List<Action> otherActions = ( (TestCaseChromosome) other ).actions;
		// Keeps the first position1 actions and appends the other test's actions from position2
		// on, with both positions clamped to the list sizes. Example: with 5 own actions,
		// position1 3, 4 other actions and position2 6, three actions stay and none are added.
		actions.subList( Math.min( position1, actions.size() ), actions.size() ).clear();
		actions.addAll( otherActions.subList( Math.min( position2, otherActions.size() ), otherActions.size() ) );
		setChanged( true );
	}

	@Override
	public <T extends Chromosome> int compareSecondaryObjective( final T other ) {
		// Negative when this test is shorter, so among equally fit tests the shorter one wins.
		return size() - other.size();
	}

	@Override
	public boolean localSearch( final LocalSearchObjective<? extends Chromosome> objective ) {
		return false;
	}

	@Override
	public int size() {
		return actions.size();
	}

	@Override
	public boolean equals( final Object other ) {
		return other instanceof TestCaseChromosome && actions.equals( ( (TestCaseChromosome) other ).actions );
	}

	@Override
	public int hashCode() {
		return actions.hashCode();
	}

	@Override
	public String toString() {
		return actions.toString();
	}
}
