/*
 * Checks test generation on the sample TestApp. Before each test a suite that clicks the tab
 * 'Tree' is recorded, written, loaded and turned into a state graph; the tests then inspect that
 * graph or run searches bounded by the generations limit, a target coverage or a stop request.
 * Settings live in system properties, set once per class by SampleGeneration and changed per test
 * inside try/finally, so later tests see the class values again. The last test starts the command
 * line in a new JVM and expects it to stop with the invalid-licence exit code.
 */
package de.dalrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.dalrarix.cli.Cli;
import de.dalrarix.elementcollection.ElementCollection;
import de.dalrarix.file.ExecutableSuiteFileUtils;
import de.dalrarix.frontend.sut.RunningMode;
import de.dalrarix.frontend.sut.SutLauncher;
import de.dalrarix.graph.AbstractState;
import de.dalrarix.graph.StateGraph;
import de.dalrarix.graph.StateGraphFromExecSuitesFlow;
import de.dalrarix.gui.surili.SimpleSearchListener;
import de.dalrarix.launcher.InSutThreadRunner;
import de.dalrarix.report.ReplayResultLogger;
import de.dalrarix.suite.ConversionListener.EmptyConversionListener;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.suite.flow.CreateExecutableSuiteFromActionSequenceFlow;
import de.dalrarix.suite.flow.ExecutableSuiteReplayFlow;
import de.dalrarix.surili.gui.MonkeyControllerImpl;
import de.dalrarix.sut.SutLauncherImpl;
import de.dalrarix.swing.TestContextFactory;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionSequence;
import de.dalrarix.ui.descriptors.GroundState;
import de.dalrarix.util.ExitStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;


import org.apache.commons.exec.ExecuteException;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.LoggerFactory;

/**
 * Test generation on the sample program, built for Java 8, from a suite that clicks its tab "Tree".
 */
public class TestGeneratorTest {

	@ClassRule
	public static TemporaryFolder sut = new TemporaryFolder();

	@Rule
	public TemporaryFolder workspace = new TemporaryFolder();

	/**
	 * One controller serves the graph build and every generator, so cancelling it stops the search
	 * that a test started.
	 */
	final MonkeyControllerImpl controller = new MonkeyControllerImpl( LoggerFactory.getLogger( TestGeneratorTest.class ) );
	TestContextImpl context;
	SutLauncher launcher;
	Action click;

	@BeforeClass
	public static void config() throws Exception {
		final SuriliConfig config = SampleGeneration.setUp( sut.getRoot(), "TestApp" );
		config.setGenerationsLimit( 1 );
		config.setSystemProperties();
	}

	@AfterClass
	public static void clear() {
		SampleGeneration.tearDown();
	}

	@Before
	public void recordSuite() throws Exception {
		// Suite files go to this test's own workspace, where the generated-suite lookups below
		// search.
		System.setProperty( ExecutableSuiteFileUtils.EXECUTABLE_SUITE_FOLDER_PROPERTY, workspace.getRoot().getPath() );
		context = (TestContextImpl) TestContextFactory.createSuriliTestContext();
		launcher = new SutLauncherImpl( context );
		final AtomicReference<Action> tree = new AtomicReference<>();
		// Finds the tab click by its text on the SUT's thread; if no action matches, click stays
		// null.
		InSutThreadRunner.run( RunningMode.REPLAY, context, launcher, () -> {
			for ( final Action action : context.getEnvironment().getAllActions() ) {
				if ( action.toString().equals( "Click on Tab 'Tree'" ) ) {
					tree.set( action );
				}
			}
		} );
		click = tree.get();
		final File file = ExecutableSuiteFileUtils.getFileForExecSuiteName( "tree" );
		// A one-action suite: from the ground state, click the tab.
		CreateExecutableSuiteFromActionSequenceFlow.create( new ActionSequence( "tree", new GroundState(),
				Collections.singletonList( click ) ), file, context, launcher, new EmptyConversionListener() );
		// The graph is built from the suite loaded back from disk, so it reflects what was
		// written, not the in-memory sequence.
		context.setStateGraph( StateGraphFromExecSuitesFlow.createFilteredStateGraph( context, launcher,
				Collections.singletonList( (ExecutableSuite) context.getPersistence().load( file.toURI() ) ),
				new ElementCollection(), null, controller ) );
	}

	@Test
	public void state_graph_of_the_suite_holds_its_two_states_and_the_click_between_them() {
		final StateGraph graph = context.getStateGraph();
		// The click leads from one state to a different one, so exactly two normal states exist;
		// the start is the first state with any transition.
		assertEquals( 2, graph.getNormalStates().size() );
		final AbstractState start = graph.getNormalStates().stream()
				.filter( state -> !state.getTransitions( graph ).isEmpty() ).findFirst().get();
		final AbstractState target = start.getSuccessor( graph, click );
		assertTrue( graph.getNormalStates().contains( target ) && target != start );
		// One execution of the click, from the single seed suite.
		assertEquals( 1, graph.getExecutionCount( click ) );
	}

	@Test
	public void short_search_writes_a_generated_suite_that_replays() throws Exception {
		final TestGeneratorAiPart generator = new TestGeneratorAiPart( context, null, controller );
		assertNotNull( generator.runSearch() );
		// Export writes the best suite as generated-suite_*.execsuite; exactly one such file must
		// appear.
		generator.exportBestSuite();

		final File[] generated = workspace.getRoot().listFiles( ( dir, name ) -> name.matches( "generated-suite_.*\\.execsuite" ) );
		assertEquals( 1, generated.length );
		final ExecutableSuite suite = (ExecutableSuite) context.getPersistence().load( generated[0].toURI() );
		final ReplayResultLogger logger = new ReplayResultLogger();
		// Replaying the loaded file shows the written suite runs; the logger must hold one result
		// for each of its tests.
		ExecutableSuiteReplayFlow.replay( context, launcher, suite, logger );
		assertFalse( suite.getTests().isEmpty() );
		assertEquals( suite.getTests().size(), logger.getReplayResult().getSuiteReplayResults().get( 0 ).getTestReplayResults().size() );
		// as the suite's tab click, the start covers main, show and named, but not the constructor
		assertEquals( 3, context.getFitnessFunction().maxCoveredMethods );
	}

	@Test
	public void stop_request_ends_the_search_and_the_best_suite_is_still_written() throws Exception {
		// A limit above the class value of 1 leaves room for the stop request to end the search
		// early; finally puts 1 back.
		System.setProperty( "de.dalrarix.testGenerator.GenerationsLimit", "5" );
		final TestGeneratorAiPart generator = new TestGeneratorAiPart( context, new SimpleSearchListener() {
			@Override
			public void searchStarted( final FitnessData data ) {}

			@Override
			public void iteration( final int populationSize ) {
				// Cancels at the first iteration callback, well before 5 generations.
				controller.cancel();
			}

			@Override
			public void fitnessEvaluation( final FitnessData data ) {}
		}, controller );
		try {
			generator.runSearch();
		} finally {
			System.setProperty( "de.dalrarix.testGenerator.GenerationsLimit", "1" );
		}
		generator.exportBestSuite();
		// Fewer than 5 collected best suites is taken as the sign that not every generation ran,
		// yet export still writes one file.
		assertTrue( context.getCollector().getBestSuites().size() < 5 );
		assertEquals( 1, workspace.getRoot().list( ( dir, name ) -> name.startsWith( "generated-suite_" ) ).length );
	}

	@Test
	public void search_ends_when_the_best_suite_reaches_the_target_coverage() {
		System.setProperty( "de.dalrarix.testGenerator.GenerationsLimit", "5" );
		// A target of 50 is meant to be reached at once; finally restores the class values 1 and
		// 80 even if the search throws.
		System.setProperty( "de.dalrarix.coverage.TargetValue", "50" );
		try {
			new TestGeneratorAiPart( context, null, controller ).runSearch();
		} finally {
			System.setProperty( "de.dalrarix.testGenerator.GenerationsLimit", "1" );
			System.setProperty( "de.dalrarix.coverage.TargetValue", "80" );
		}
		// A single best suite is expected when the target coverage ends the search.
		assertEquals( 1, context.getCollector().getBestSuites().size() );
	}

	@Test
	public void generate_on_the_command_line_runs_up_to_the_licence_check() throws Exception {
		final PrintStream out = System.out;
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Output is captured with autoflush, as the child's message is expected to reach this
		// process's System.out.
		System.setOut( new PrintStream( output, true ) );
		try {
			ExternalExecutor.execute( Cli.class, "generate" );
			// Reached only if the child exited with status 0.
			fail( "a start without a valid license must end" );
		} catch ( final ExecuteException e ) {
			// commons-exec reports a non-zero exit as ExecuteException; its exit value must be the
			// invalid-licence code.
			assertEquals( ExitStatus.INVALID_LICENSE.getCode(), e.getExitValue() );
		} finally {
			// Restores the real System.out even when an assertion fails.
			System.setOut( out );
		}
		assertTrue( output.toString().contains( "No valid license found" ) );
	}
}
