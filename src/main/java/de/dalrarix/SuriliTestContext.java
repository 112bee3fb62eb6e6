/*
 * Extends the executing test context with what TestGeneratorAiPart.runSearch reads. It adds the
 * fitness function and collector to the algorithm, combines createStoppingCondition with a stop
 * trigger, and starts from the serializer's current iteration.
 */
package de.dalrarix;

import de.dalrarix.execution.TestSerializer;
import de.dalrarix.genetics.TestSuiteChromosomeCollector;
import de.dalrarix.graph.StateGraph;
import de.dalrarix.graph.StateGraphFactory;
import de.dalrarix.surili.strategy.MonkeyStrategy;

import java.util.List;

import org.evosuite.ga.stoppingconditions.StoppingCondition;
import org.evosuite.testsuite.TestSuiteFitnessFunction;

public interface SuriliTestContext extends ExecutingTestContext {

	StateGraph getStateGraph();

	StateGraphFactory getStateGraphFactory();

	ActionLogger getActionLogger();

	TestSuiteChromosomeCollector getCollector();

	TestSerializer getTestSerializer();

	TestSuiteFitnessFunction getFitnessFunction();

	StoppingCondition createStoppingCondition();

	List<MonkeyStrategy> createStrategies();

	void setActionLogger( ActionLogger actionLogger );

}
