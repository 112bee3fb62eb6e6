/*
 * Replays converted executable suites on the sample program, launched in this JVM, and checks the
 * outcomes. The tests cover adaption scripts that skip or insert actions; a label change found as
 * a difference in the result, the HTML report and the TAP file, and then accepted; and suites
 * built from a CSV data file. convertTabClick finds the Tree tab click among the program's actions
 * and writes it as an executable suite file. replay loads such a file and returns the replay
 * result the logger collected. The launcher class is set once for the class, and each test clears
 * the properties it set afterwards.
 */
package de.dalrarix.suite.flow;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import de.dalrarix.Properties;
import de.dalrarix.anttask.tap.TapReplayListener;
import de.dalrarix.configuration.Configuration;
import de.dalrarix.execution.csv.NamedDataRecord;
import de.dalrarix.file.ExecutableSuiteFileUtils;
import de.dalrarix.file.ReportFileUtils;
import de.dalrarix.frontend.sut.RunningMode;
import de.dalrarix.frontend.sut.SutLauncher;
import de.dalrarix.launcher.InJvmLaunchTest;
import de.dalrarix.launcher.InSutThreadRunner;
import de.dalrarix.license.LicenseManager;
import de.dalrarix.persistence.Persistable;
import de.dalrarix.persistence.Persistence;
import de.dalrarix.persistence.PersistenceFactory;
import de.dalrarix.remote.SeparateJvmSutTest;
import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.report.ActionReplayResult.ExecutionType;
import de.dalrarix.report.ReplayResult;
import de.dalrarix.report.ReplayResultLogger;
import de.dalrarix.suite.CapturedSuite;
import de.dalrarix.suite.ConversionListener.EmptyConversionListener;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.suite.Suites;
import de.dalrarix.sut.SutLauncherImpl;
import de.dalrarix.swing.textcomponent.EnterTextAction;
import de.dalrarix.ui.IgnoredTypes;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionSequence;
import de.dalrarix.ui.actions.ActionState;
import de.dalrarix.ui.descriptors.GroundState;
import de.dalrarix.util.ReportCreator;
import de.dalrarix.util.ReportCreatorTest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A click on a tab of the sample program, converted to an executable suite and replayed on the program.
 */
public class ReplayOnSutTest {

	/**
	 * A context with one persistence that also handles ReplayResult, a new ground state for each
	 * call, and null for ignored types.
	 */
	static class Context extends InJvmLaunchTest.Context {
		final Persistence<Persistable> persistence = new PersistenceFactory( getXmlDataClasses() ).getPersistence();

		@SuppressWarnings( "unchecked" )
		@Override
		public <T extends Persistable> Persistence<T> getPersistence() {
			// The single persistence is cast unchecked to the requested type, so callers cast what
			// load returns, as the tests do with ExecutableSuite and ReplayResult.
			return (Persistence<T>) persistence;
		}

		@Override
		public GroundState createGroundState() {
			return new GroundState();
		}

		@Override
		public Set<Class<?>> getXmlDataClasses() {
			return new HashSet<>( Collections.singleton( ReplayResult.class ) );
		}

		@Override
		public IgnoredTypes getIgnoredTypes() {
			return null;
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	final Context context = new Context();
	final SutLauncher launcher = new SutLauncherImpl( context );

	@BeforeClass
	public static void sut() {
		// The license manager is initialized, with a handler that ignores the reason, before any
		// program is launched.
		LicenseManager.initialize( reason -> {} );
		System.setProperty( InJvmLaunchTest.LAUNCHER, InJvmLaunchTest.SampleLauncher.class.getName() );
	}

	@AfterClass
	public static void clearLauncher() {
		System.clearProperty( InJvmLaunchTest.LAUNCHER );
	}

	@After
	public void clear() {
		System.clearProperty( Configuration.WORKSPACE_PROPERTY );
		System.clearProperty( "sample.label" );
		System.clearProperty( Properties.SCRIPTS_FOLDER );
		System.clearProperty( ReportFileUtils.REPORT_FOLDER_PROPERTY );
		System.clearProperty( ExecutableSuiteFileUtils.EXECUTABLE_SUITE_FOLDER_PROPERTY );
		System.clearProperty( ReportCreatorTest.XSL );
		System.clearProperty( ReportCreator.excelAssetsProperty );
	}

	@Test
	public void adaption_scripts_skip_and_insert_actions() throws Exception {
		final File file = convertTabClick();
		final File scripts = folder.newFolder( "scripts" );
		System.setProperty( Properties.SCRIPTS_FOLDER, scripts.getPath() );
		// With a skip script that returns true, the replay yields two action results, typed NORMAL
		// and then DELETION.
		Files.write( new File( scripts, "SkipAction.bsh" ).toPath(), "return true;".getBytes() );
		assertEquals( Arrays.asList( ExecutionType.NORMAL, ExecutionType.DELETION ), types( replay( file ) ) );

		// The skip script is deleted so that only the insert script acts in the second replay.
		new File( scripts, "SkipAction.bsh" ).delete();
		// The script returns the Table tab click only when previousAction is null, and null
		// otherwise. The replay then yields NORMAL, INSERTION, NORMAL.
		Files.write( new File( scripts, "InsertActions.bsh" ).toPath(), ( "if ( previousAction != null ) return null;\n"
				+ "for ( a : environment.getAllActions() ) if ( a.toString().equals( \"Click on Tab 'Table'\" ) ) return a;"
				+ "\nreturn null;" ).getBytes() );
		assertEquals( Arrays.asList( ExecutionType.NORMAL, ExecutionType.INSERTION, ExecutionType.NORMAL ),
				types( replay( file ) ) );
	}

	/**
	 * Reads the execution type of each action of the first test in the first suite, in action
	 * order.
	 */
	private static List<ExecutionType> types( final ReplayResult result ) {
		final List<ExecutionType> types = new ArrayList<>();
		result.getSuiteReplayResults().get( 0 ).getTestReplayResults().get( 0 ).getActionReplayResults()
				.forEach( a -> types.add( a.getExecutionType() ) );
		return types;
	}

	private File convertTabClick() throws Exception {
		final AtomicReference<Action> click = new AtomicReference<>();
		// The program's actions are read inside its thread in REPLAY mode. The loop keeps the last
		// action whose text matches.
		InSutThreadRunner.run( RunningMode.REPLAY, context, launcher, () -> {
			for ( final Action action : context.getEnvironment().getAllActions() ) {
				if ( action.toString().equals( "Click on Tab 'Tree'" ) ) {
					click.set( action );
				}
			}
		} );
		assertNotNull( click.get() );
		final File file = new File( folder.getRoot(), "click.execsuite" );
		// The sequence holds only the click, named "click", with an empty ground state, and the
		// flow writes the suite to the file.
		CreateExecutableSuiteFromActionSequenceFlow.create( new ActionSequence( "click", new GroundState(),
				Collections.singletonList( click.get() ) ), file, context, launcher, new EmptyConversionListener() );
		return file;
	}

	@Test
	public void a_converted_tab_click_replays_clean_and_a_changed_label_is_a_difference_in_result_report_and_tap_until_accepted() throws Exception {
		final File file = convertTabClick();
		// The unchanged program replays without any difference.
		assertEquals( Collections.emptyList(), differences( replay( file ) ) );

		// The label now shows Changed where the suite expects Ready, which gives the "expected
		// 'Ready', was 'Changed'" text checked below.
		System.setProperty( "sample.label", "Changed" );
		System.setProperty( ReportFileUtils.REPORT_FOLDER_PROPERTY, folder.newFolder( "reports" ).getPath() );
		System.setProperty( ReportCreatorTest.XSL, "/de/dalrarix/testreport.xsl" );
		System.setProperty( ReportCreator.excelAssetsProperty, ReportCreatorTest.ASSETS );
		final File tap = new File( folder.getRoot(), "replay.tap" );
		// Replays with reports written into the reports folder and a TAP listener writing
		// replay.tap. The result file replay.result is read from the folder of the returned HTML
		// file.
		final File html = ReplaySuiteFlow.replayAndReport( context, Collections.singletonList( file ), launcher,
				new TapReplayListener( tap, 1 ) );

		// the label's text differs in the initial state and in the state after the click
		final ReplayResult result = (ReplayResult) context.getPersistence()
				.load( new File( html.getParentFile(), "replay.result" ).toURI() );
		assertThat( differences( result ) ).containsExactly( "JLabel 'Ready'", "JLabel 'Ready'" );
		assertThat( new String( Files.readAllBytes( html.toPath() ), "UTF-8" ) )
				.contains( "expected 'Ready', was 'Changed'" );
		// The TAP file marks test 1, named click, as failed.
		assertThat( new String( Files.readAllBytes( tap.toPath() ), "UTF-8" ) ).contains( "not ok 1 click" );

		// The exec-suite folder property points at the temp root, which holds click.execsuite,
		// before the change set for all differences is applied.
		System.setProperty( ExecutableSuiteFileUtils.EXECUTABLE_SUITE_FOLDER_PROPERTY, folder.getRoot().getPath() );
		ApplyChangesToExecSuiteFlow.applyChanges( context,
				CreateChangesetForAllDifferencesFlow.createChangeSet( result ).getSuiteChangeSets().get( 0 ) );
		// With every difference accepted, replaying the same file is clean again, while
		// sample.label still says Changed.
		assertEquals( Collections.emptyList(), differences( replay( file ) ) );
	}

	@Test
	public void a_data_file_gives_a_suite_for_each_record_entering_its_values() throws Exception {
		// The workspace is the temp root, where the records, tests, suites and execsuites folders
		// are created below.
		System.setProperty( Configuration.WORKSPACE_PROPERTY, folder.getRoot().getPath() );
		final AtomicReference<Action> field = new AtomicReference<>();
		// Keeps the last EnterTextAction among the program's actions. Its target element is reused
		// for the recorded typing.
		InSutThreadRunner.run( RunningMode.REPLAY, context, launcher, () -> context.getEnvironment().getAllActions()
				.stream().filter( EnterTextAction.class::isInstance ).forEach( field::set ) );
		// recorded typing the data file's key into the field
		context.getPersistence().save( new File( folder.newFolder( "records" ), "order.xml" ).toURI(), new ActionSequence(
				"order", new GroundState(), Collections.singletonList(
						new EnterTextAction( field.get().getTargetElement(), null, "name" ) ) ) );
		context.getPersistence().save( new File( folder.newFolder( "tests" ), "order.test" ).toURI(),
				new de.dalrarix.test.Test( Collections.singletonList( "order.xml" ) ) );
		final CapturedSuite captured = new CapturedSuite();
		captured.addTest( "order.test" );
		final File data = folder.newFile( "orders.csv" );
		// A single key row, name, set to carl for the first suite and dora for the second.
		Files.write( data.toPath(), "key;first;second\nname;carl;dora\n".getBytes() );

		folder.newFolder( "execsuites" );
		// Gives two executable-suite files, one for each record, each mapped to its record.
		final Map<File, NamedDataRecord> suites =
				Suites.mapSuiteFilesToRecords( new File( folder.newFolder( "suites" ), "orders" ), data );
		for ( final Map.Entry<File, NamedDataRecord> suite : suites.entrySet() ) {
			// Each suite is built from the captured suite with its record, then loaded again to
			// read the first action state of its first test.
			CreateExecutableSuiteFlow.create( captured, suite.getValue(), suite.getKey(), context, launcher,
					new EmptyConversionListener() );
			final ActionState typed = ( (ExecutableSuite) context.getPersistence().load( suite.getKey().toURI() ) )
					.getTests().get( 0 ).getActionStates().get( 0 );
			final String name = suite.getValue().getValue( "name" );
			// The recorded text "name" must be replaced by the record's value, both in the
			// action's text and in the text of the input element in the state after it.
			assertThat( typed.getAction().toString() ).startsWith( "Entering text '" + name + "'" );
			assertEquals( name, SeparateJvmSutTest.find( typed.getState().getRootElements().get( 0 ),
					SeparateJvmSutTest.named( "input" ) ).getAttributes().get( "text" ) );
		}
		assertThat( suites.values() ).extracting( record -> record.getValue( "name" ) ).containsOnly( "carl", "dora" );
	}

	/**
	 * Loads the suite file, replays it with a fresh logger and returns the result that logger
	 * collected.
	 */
	private ReplayResult replay( final File file ) throws Exception {
		final ExecutableSuite suite = (ExecutableSuite) context.getPersistence().load( file.toURI() );
		final ReplayResultLogger logger = new ReplayResultLogger();
		ExecutableSuiteReplayFlow.replay( context, launcher, suite, logger );
		return logger.getReplayResult();
	}

	/**
	 * Collects the text of every element difference of the first test's actions, in action order.
	 */
	private static List<String> differences( final ReplayResult result ) {
		final List<String> differences = new ArrayList<>();
		for ( final ActionReplayResult action : result.getSuiteReplayResults().get( 0 ).getTestReplayResults().get( 0 )
				.getActionReplayResults() ) {
			action.getElementDifferences().forEach( d -> differences.add( d.toString() ) );
		}
		return differences;
	}
}
