/*
 * Base test context that subclasses complete by assigning the environment field. The constructor
 * builds the SUT launcher from this context and a persistence factory from getXmlDataClasses;
 * launchSut, stopSut and getPersistence then delegate to them. It holds the state graph and action
 * logger that callers set, plus the suite collector and test serializer it owns. The branch
 * coverage fitness is built on first use. createStoppingCondition combines optional limits, read
 * from system properties, with a coverage target; these conditions read the collector's best
 * suites and the state graph each time they are checked.
 */
package de.dalrarix;

import de.dalrarix.execution.TestSerializer;
import de.dalrarix.genetics.BranchCoverageFitness;
import de.dalrarix.genetics.CompoundStoppingCondition;
import de.dalrarix.genetics.LimitStoppingCondition;
import de.dalrarix.genetics.TestSuiteChromosome;
import de.dalrarix.genetics.TestSuiteChromosomeCollector;
import de.dalrarix.graph.DefaultStateGraphFactory;
import de.dalrarix.graph.StateGraph;
import de.dalrarix.graph.StateGraphFactory;
import de.dalrarix.launcher.Launcher;
import de.dalrarix.launcher.LauncherFactory;
import de.dalrarix.persistence.Persistable;
import de.dalrarix.persistence.Persistence;
import de.dalrarix.persistence.PersistenceFactory;
import de.dalrarix.ui.Environment;
import de.dalrarix.surili.strategy.MonkeyStrategy;
import de.dalrarix.surili.strategy.UnexploredFirstStrategy;
import de.dalrarix.ui.descriptors.GroundState;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.evosuite.TestGenerationContext;
import org.evosuite.ga.stoppingconditions.MaxGenerationStoppingCondition;
import org.evosuite.ga.stoppingconditions.MaxTimeStoppingCondition;
import org.evosuite.ga.stoppingconditions.StoppingCondition;

/**
 * Base of the test contexts: the SUT's launcher and class loader and the persistence. Subclasses set the
 * environment.
 */
public abstract class TestContextImpl implements SuriliTestContext {

	protected final ClassLoader classLoader = getClass().getClassLoader();

	/**
	 * Null until a subclass assigns it; getEnvironment returns it unchanged.
	 */
	protected Environment<?> environment;

	protected final Launcher launcher;

	private final PersistenceFactory persistenceFactory;

	/**
	 * Set from outside through setStateGraph. The actions-limit condition dereferences it each
	 * time it is checked, so it must be set before the search runs with that limit.
	 */
	private StateGraph stateGraph;

	private ActionLogger actionLogger;

	private final TestSuiteChromosomeCollector collector = new TestSuiteChromosomeCollector();

	private final TestSerializer testSerializer = new TestSerializer();

	private BranchCoverageFitness fitnessFunction;

	/**
	 * getXmlDataClasses is called here, so an override in a subclass runs before the subclass's
	 * own fields are initialised and must not depend on them. LauncherFactory also receives this
	 * context before construction ends.
	 */
	public TestContextImpl() {
		launcher = LauncherFactory.create( this );
		persistenceFactory = new PersistenceFactory( getXmlDataClasses() );
	}

	@Override
	public Environment<?> getEnvironment() {
		return environment;
	}

	@Override
	public <T extends Persistable> Persistence<T> getPersistence() {
		return persistenceFactory.getPersistence();
	}

	@Override
	public GroundState createGroundState() {
		return new GroundState();
	}

	@Override
	public Set<Class<?>> getXmlDataClasses() {
		// Returns a new empty set on each call; subclasses add their JAXB classes. The persistence
		// factory takes the set only once, in the constructor.
		return new HashSet<>();
	}

	@Override
	public ClassLoader getClassLoader() {
		return classLoader;
	}

	@Override
	public void launchSut() {
		launcher.launch();
	}

	@Override
	public void stopSut() {
		launcher.stop();
	}

	@Override
	public StateGraph getStateGraph() {
		return stateGraph;
	}

	public void setStateGraph( final StateGraph stateGraph ) {
		this.stateGraph = stateGraph;
	}

	@Override
	public StateGraphFactory getStateGraphFactory() {
		return new DefaultStateGraphFactory();
	}

	@Override
	public ActionLogger getActionLogger() {
		return actionLogger;
	}

	@Override
	public void setActionLogger( final ActionLogger actionLogger ) {
		this.actionLogger = actionLogger;
	}

	@Override
	public TestSuiteChromosomeCollector getCollector() {
		return collector;
	}

	@Override
	public TestSerializer getTestSerializer() {
		return testSerializer;
	}

	/**
	 * Branch coverage of the classes that EvoSuite's class loader for the SUT has instrumented so far.
	 */
	@Override
	public BranchCoverageFitness getFitnessFunction() {
		// Built on first use, so EvoSuite's SUT class loader is fetched then rather than when the
		// context is made; later calls return the same instance.
		if ( fitnessFunction == null ) {
			fitnessFunction = new BranchCoverageFitness( TestGenerationContext.getInstance().getClassLoaderForSUT() );
		}
		return fitnessFunction;
	}

	/**
	 * Ends the search at the generations limit, the time limit (minutes) or the actions limit, where they are set, or
	 * when the best suite reaches the target coverage (percent).
	 */
	@Override
	public StoppingCondition createStoppingCondition() {
		final CompoundStoppingCondition condition = new CompoundStoppingCondition();
		// Each limit is optional: when the property is unset or not a number, Integer.getInteger
		// returns SuriliConfig.UNSET and no condition is added.
		final int generations = Integer.getInteger( "de.dalrarix.testGenerator.GenerationsLimit", SuriliConfig.UNSET );
		if ( generations != SuriliConfig.UNSET ) {
			final MaxGenerationStoppingCondition generationsLimit = new MaxGenerationStoppingCondition();
			generationsLimit.setLimit( generations );
			condition.add( generationsLimit );
		}
		final int minutes = Integer.getInteger( "de.dalrarix.testGenerator.TimeLimit", SuriliConfig.UNSET );
		if ( minutes != SuriliConfig.UNSET ) {
			final MaxTimeStoppingCondition timeLimit = new MaxTimeStoppingCondition();
			// The limit is given in seconds: 5 minutes gives 300. The long multiplication keeps
			// large minute values from overflowing int.
			timeLimit.setLimit( minutes * 60L );
			condition.add( timeLimit );
		}
		final int actions = Integer.getInteger( "de.dalrarix.testGenerator.ActionsLimit", SuriliConfig.UNSET );
		if ( actions != SuriliConfig.UNSET ) {
			// At each check, sums the execution counts of all executed actions in the state graph.
			// For example, two actions run 3 and 4 times give 7, which is then compared with the
			// limit.
			condition.add( new LimitStoppingCondition( () -> stateGraph.getExecutedActions().stream()
					.mapToLong( stateGraph::getActionExecutionCount ).sum(), actions ) );
		}
		// The coverage target is always added, so the search has at least this one stop. Each
		// check takes the last suite of the list; coverage 0.834 gives round(83.4) = 83, which
		// meets the default target of 80, and an empty list counts as 0.
		final List<TestSuiteChromosome> best = collector.getBestSuites();
		condition.add( new LimitStoppingCondition(
				() -> best.isEmpty() ? 0 : Math.round( best.get( best.size() - 1 ).getCoverage() * 100 ),
				Integer.getInteger( "de.dalrarix.coverage.TargetValue", 80 ) ) );
		return condition;
	}

	@Override
	public List<MonkeyStrategy> createStrategies() {
		// A single strategy, UnexploredFirstStrategy, in an immutable one-element list.
		return Collections.singletonList( new UnexploredFirstStrategy() );
	}
}
