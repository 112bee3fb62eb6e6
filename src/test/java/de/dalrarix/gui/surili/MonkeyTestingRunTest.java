/*
 * Runs the generator's search on the sample program, cancels it through the monkey-testing wizard,
 * then checks what the wizard's run page shows. A one-action executable suite for the tree-tab
 * click is recorded and saved, and the state graph is built from that suite alone. The model's
 * monkey controller is given to the wizard, the state graph and the generator. The model's own
 * search listener receives the start and fitness events through a wrapper, whose iteration
 * callback presses the wizard's cancel. The class fixture sets the generation config and points
 * the suite folder at the temporary root before the test runs.
 */
package de.dalrarix.gui.surili;

import static org.assertj.core.api.Assertions.assertThat;

import com.jgoodies.jsdl.core.pane.wizard.DefaultWizardPageModel;

import de.dalrarix.SampleGeneration;
import de.dalrarix.SuriliConfig;
import de.dalrarix.TestContextImpl;
import de.dalrarix.TestGeneratorAiPart;
import de.dalrarix.elementcollection.ElementCollection;
import de.dalrarix.file.ExecutableSuiteFileUtils;
import de.dalrarix.frontend.sut.RunningMode;
import de.dalrarix.frontend.sut.SutLauncher;
import de.dalrarix.graph.StateGraphFromExecSuitesFlow;
import de.dalrarix.gui.ReTestModel;
import de.dalrarix.launcher.InSutThreadRunner;
import de.dalrarix.suite.ConversionListener.EmptyConversionListener;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.suite.flow.CreateExecutableSuiteFromActionSequenceFlow;
import de.dalrarix.sut.SutLauncherImpl;
import de.dalrarix.swing.TestContextFactory;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionSequence;
import de.dalrarix.ui.descriptors.GroundState;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The wizard's run page during a search behind the licence check (the sample program built for Java 8, as EvoSuite
 * 1.0.6 needs): coverage and messages reach it, and the wizard's cancel ends the search with its best suite.
 */
public class MonkeyTestingRunTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void sut() throws Exception {
		// The sample program goes under its own "sut" subfolder, leaving the folder's root for
		// executable suites.
		final SuriliConfig config = SampleGeneration.setUp( folder.newFolder( "sut" ), "TestApp" );
		System.setProperty( ExecutableSuiteFileUtils.EXECUTABLE_SUITE_FOLDER_PROPERTY, folder.getRoot().getPath() );
		// The best-suite count is checked against this limit of 20 below: fewer than 20 means
		// cancel ended the search early.
		config.setGenerationsLimit( 20 );
		// Called after the limit is set, so the limit is among the settings pushed into the system
		// properties.
		config.setSystemProperties();
	}

	@AfterClass
	public static void restore() {
		SampleGeneration.tearDown();
	}

	@Test
	public void run_page_shows_coverage_and_messages_and_cancel_ends_the_search_with_its_best_suite() throws Exception {
		final TestContextImpl context = (TestContextImpl) TestContextFactory.createSuriliTestContext();
		final SutLauncher launcher = new SutLauncherImpl( context );
		final List<Action> tree = new ArrayList<>();
		// Launches the program in replay mode, keeps only the actions whose text is the tree-tab
		// click, and stops it again; the list is filled inside the runner and read after it
		// returns.
		InSutThreadRunner.run( RunningMode.REPLAY, context, launcher, () -> context.getEnvironment().getAllActions()
				.stream().filter( a -> a.toString().equals( "Click on Tab 'Tree'" ) ).forEach( tree::add ) );
		final File file = ExecutableSuiteFileUtils.getFileForExecSuiteName( "tree" );
		// The suite is written to the file resolved from the suite folder property, then loaded
		// back from that file for the state graph below.
		CreateExecutableSuiteFromActionSequenceFlow.create( new ActionSequence( "tree", new GroundState(), tree ), file,
				context, launcher, new EmptyConversionListener() );

		final MonkeyTestingModel model = new MonkeyTestingModel();
		final MonkeyTestingWizardModel wizard = new MonkeyTestingWizardModel( new ReTestModel( context ), model );
		// The wizard, the state graph and the generator are all given this one controller.
		wizard.setMonkeyController( model.getMonkeyController() );
		// The run page's component tree, searched below for its progress bar.
		final JComponent page = new MonkeyTestingView( new DefaultWizardPageModel( wizard ), model ).buildContent();
		context.setStateGraph( StateGraphFromExecSuitesFlow.createFilteredStateGraph( context, launcher,
				Collections.singletonList( (ExecutableSuite) context.getPersistence().load( file.toURI() ) ),
				new ElementCollection(), null, model.getMonkeyController() ) );
		// Captured so the wrapper below can forward to it; the generator only ever calls the
		// wrapper.
		final SimpleSearchListener progress = model.getSearchListener();
		final TestGeneratorAiPart generator = new TestGeneratorAiPart( context, new SimpleSearchListener() {

			private static final long serialVersionUID = 1L;

			@Override
			public void searchStarted( final FitnessData data ) {
				progress.searchStarted( data );
			}

			@Override
			public void iteration( final int populationSize ) {
				// Cancels on every iteration, as the wizard's Cancel button would.
				wizard.onCancelPerformed( null );
			}

			@Override
			public void fitnessEvaluation( final FitnessData data ) {
				progress.fitnessEvaluation( data );
			}
		}, model.getMonkeyController() );
		// Though cancelled, the search still returns a suite with tests.
		assertThat( generator.runSearch().getTests() ).isNotEmpty();

		assertThat( context.getCollector().getBestSuites().size() ).isLessThan( 20 );
		// The page is read on the event dispatch thread, after any updates already queued there
		// have run.
		SwingUtilities.invokeAndWait( () -> {
			assertThat( ( (JProgressBar) SelectingComponentsTest.find( page, c -> c instanceof JProgressBar ) ).getValue() )
					.isGreaterThan( 0 );
			// The last message is the conversion of the best suite, so no message came after it.
			assertThat( model.getMessages().get( model.getMessages().size() - 1 ) )
					.isEqualTo( "Converting generated suite with the highest coverage into an executable suite." );
		} );
		// The start message may sit anywhere in the list, not at a fixed position.
		assertThat( model.getMessages().toString() ).contains( "The search has started on " );
	}
}
