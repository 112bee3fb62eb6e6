/*
 * Runs a short branch-coverage search on the sample OrderApp, seeded with a state graph built from
 * a recorded suite that only enters text. It checks that the search itself finds and clicks the
 * 'Check' button, covers some branch directions and reports them in the summary. The sample is
 * compiled and budgets are set as system properties once per class; teardown restores the JVM's
 * properties and class loader. Finally, fitness data fed to the GUI model must show as a coverage
 * percentage.
 */
package de.dalrarix;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.Assert.assertEquals;

import de.dalrarix.elementcollection.ElementCollection;
import de.dalrarix.execution.MonkeyController;
import de.dalrarix.file.ExecutableSuiteFileUtils;
import de.dalrarix.frontend.sut.RunningMode;
import de.dalrarix.frontend.sut.SutLauncher;
import de.dalrarix.genetics.BranchCoverageFitness;
import de.dalrarix.graph.StateGraphFromExecSuitesFlow;
import de.dalrarix.gui.surili.MonkeyTestingModel;
import de.dalrarix.gui.surili.SimpleSearchListener.FitnessData;
import de.dalrarix.launcher.InSutThreadRunner;
import de.dalrarix.suite.ConversionListener.EmptyConversionListener;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.suite.flow.CreateExecutableSuiteFromActionSequenceFlow;
import de.dalrarix.surili.gui.MonkeyControllerImpl;
import de.dalrarix.sut.SutLauncherImpl;
import de.dalrarix.swing.TestContextFactory;
import de.dalrarix.swing.textcomponent.EnterTextAction;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionSequence;
import de.dalrarix.ui.descriptors.GroundState;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.LoggerFactory;

/**
 * Test generation behind the licence check on a program whose buttons take branches (built for Java 8, as EvoSuite
 * 1.0.6 needs), from a suite that only types into its field.
 */
public class OrderSearchTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void sut() throws Exception {
		// SampleGeneration saves the system properties before anything changes, so tearDown undoes
		// every setting below.
		final SuriliConfig config = SampleGeneration.setUp( folder.newFolder( "sut" ), "OrderApp" );
		System.setProperty( "de.dalrarix.sut.mainClass", "sample.OrderApp" );
		System.setProperty( ExecutableSuiteFileUtils.EXECUTABLE_SUITE_FOLDER_PROPERTY, folder.getRoot().getPath() );
		// These replace setUp's 1 test and 3 actions per test before the config is applied with
		// setSystemProperties.
		config.setTestsPerSuite( 2 );
		config.setActionsPerTest( 4 );
		config.setGenerationsLimit( 3 );
		config.setSystemProperties();
	}

	@AfterClass
	public static void restore() {
		SampleGeneration.tearDown();
	}

	@Test
	public void short_search_clicks_the_buttons_and_counts_the_branch_directions_it_covers() throws Exception {
		final TestContextImpl context = (TestContextImpl) TestContextFactory.createSuriliTestContext();
		final SutLauncher launcher = new SutLauncherImpl( context );
		final List<Action> typing = new ArrayList<>();
		// Starts the SUT in replay mode and, on its thread, keeps every text-entry action of the
		// environment, so the seed suite contains no clicks.
		InSutThreadRunner.run( RunningMode.REPLAY, context, launcher, () -> context.getEnvironment().getAllActions()
				.stream().filter( EnterTextAction.class::isInstance ).forEach( typing::add ) );
		final File file = ExecutableSuiteFileUtils.getFileForExecSuiteName( "typing" );
		// The typing-only suite is written to a file and loaded back to build the graph; a click
		// on a button can therefore come only from the search.
		CreateExecutableSuiteFromActionSequenceFlow.create( new ActionSequence( "typing", new GroundState(), typing ),
				file, context, launcher, new EmptyConversionListener() );
		final MonkeyController controller = new MonkeyControllerImpl( LoggerFactory.getLogger( OrderSearchTest.class ) );
		context.setStateGraph( StateGraphFromExecSuitesFlow.createFilteredStateGraph( context, launcher,
				Collections.singletonList( (ExecutableSuite) context.getPersistence().load( file.toURI() ) ),
				new ElementCollection(), null, controller ) );

		// No search listener; the controller is the same one the graph build used.
		final TestGeneratorAiPart generator = new TestGeneratorAiPart( context, null, controller );
		final ExecutableSuite suite = generator.runSearch();

		// Flattens every test's actions to their text form; at least one must be a click on
		// 'Check', which the seed suite never holds.
		assertThat( suite.getTests().stream().flatMap( test -> test.getActions().stream() ).map( Object::toString ) )
				.anyMatch( action -> action.equals( "Click on JButton 'Check'" ) );
		final BranchCoverageFitness fitness = (BranchCoverageFitness) context.getFitnessFunction();
		assertThat( fitness.maxCoveredBranches ).isPositive();
		// Each branch has two directions, so the denominator is twice totalBranches: 3 branches
		// would read 'k of 6 branch directions'.
		assertThat( fitness.toSummary( context.getCollector().getBestSuites().get( 0 ) ) ).contains(
				fitness.maxCoveredBranches + " of " + 2 * fitness.totalBranches + " branch directions" );
		final MonkeyTestingModel page = new MonkeyTestingModel();
		// The fitness data goes straight to the page's listener; invokeAndWait with an empty task
		// returns only after any updates it posted to the event thread have run.
		page.getSearchListener().fitnessEvaluation( new FitnessData( 1, 2, 1, 1, 0, 0 ) );
		SwingUtilities.invokeAndWait( () -> {} );
		assertEquals( 100, page.getCoverage().getValue() );
	}
}
