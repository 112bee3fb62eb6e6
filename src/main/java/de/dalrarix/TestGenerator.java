/*
 * Drives test generation end to end. main writes default settings into system and EvoSuite
 * properties, loads executable suites and optional black- and whitelists from files, builds a
 * filtered state graph, runs the genetic search in TestGeneratorAiPart and saves the result as a
 * new executable suite file. generateSuite stores the suite that exportGeneratedSuite then saves,
 * so those two calls must run in that order. Callers that supply their own context, listener and
 * controller can use run instead of main.
 */
package de.dalrarix;

import de.dalrarix.elementcollection.ComponentCollectionFileUtils;
import de.dalrarix.elementcollection.ElementCollection;
import de.dalrarix.execution.MonkeyController;
import de.dalrarix.file.ExecutableSuiteFileUtils;
import de.dalrarix.graph.StateGraph;
import de.dalrarix.graph.StateGraphFromExecSuitesFlow;
import de.dalrarix.gui.surili.SimpleSearchListener;
import de.dalrarix.logging.SystemStreamsLogger;
import de.dalrarix.persistence.Persistence;
import de.dalrarix.processors.SutExecutor;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.surili.gui.MonkeyControllerImpl;
import de.dalrarix.sut.SutLauncherImpl;
import de.dalrarix.util.ClassLoaderUtilities;
import de.dalrarix.util.DateUtils;
import de.dalrarix.util.DiagnosticThreadDumpTimer;
import de.dalrarix.util.FileUtil;
import de.dalrarix.util.MainUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.evosuite.Properties;
import org.evosuite.TestGenerationContext;
import org.evosuite.coverage.branch.BranchPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates a suite from the executable suite files found in the suites folder.
 */
public class TestGenerator extends SutExecutor {

	public static void main( final String... args ) throws Exception {
		MainUtil.init();
		// Writes the defaults before the generator and TestGeneratorAiPart read system properties
		// and EvoSuite's Properties.
		SuriliConfig.createUnboundDefaultsConfig().setSystemProperties();

		final DiagnosticThreadDumpTimer diagnosticTimer = new DiagnosticThreadDumpTimer();
		diagnosticTimer.start();

		final TestGenerator generator = new TestGenerator();
		final SuriliTestContext context = generator.getTestContext();
		context.getEnvironment().disableScreenshots();

		// An empty argument list or an empty first argument selects
		// ExecutableSuiteFileUtils.DEFAULT_PATTERN; otherwise the first argument is used as the
		// file pattern.
		final List<ExecutableSuite> executableSuites = loadExecutableSuites( context,
				args.length == 0 ? null : ( args[0].isEmpty() ? null : args[0] ) );

		ElementCollection blacklist = loadElementCollection( context, ComponentCollectionFileUtils.blacklistedFile() );
		// A missing or unreadable blacklist becomes an empty collection, while the whitelist is
		// passed on as null in the same case.
		if ( blacklist == null ) {
			blacklist = new ElementCollection();
		}
		final ElementCollection whitelist = loadElementCollection( context,
				ComponentCollectionFileUtils.whitelistedFile() );
		generator.generateStateGraph( executableSuites, blacklist, whitelist );
		generator.generateSuite();
		generator.exportGeneratedSuite();

		// Reached only if nothing above threw, and ends the JVM with status 0 regardless of any
		// threads still running.
		System.exit( 0 );
	}

	/**
	 * Returns null both when the file does not exist and when loading or the cast fails. Failures
	 * are logged with the canonical path rather than propagated.
	 */
	protected static ElementCollection loadElementCollection( final SuriliTestContext context, final File f )
			throws IOException {
		try {
			if ( !f.exists() ) {
				return null;
			}
			return (ElementCollection) context.getPersistence().load( f.toURI() );
		} catch ( final Exception e ) {
			logger.error( "Exception loading file '{}'.", FileUtil.canonicalPathQuietly( f ), e );
		}
		return null;
	}

	/**
	 * Loads every file in the executable suite folder that matches the pattern, in the order
	 * listFiles returns them. A file that loads as null is logged and skipped. Each loaded suite
	 * is renamed to its file name without extension, which replaces any stored name.
	 */
	private static List<ExecutableSuite> loadExecutableSuites( final SuriliTestContext context, final String input )
			throws IOException {
		final Persistence persistence = context.getPersistence();

		List<File> files = null;

		if ( input != null && !input.isEmpty() ) {
			files = FileUtil.listFiles( ExecutableSuiteFileUtils.getExecutableSuiteFolder(), input );
		} else {
			files = FileUtil.listFiles( ExecutableSuiteFileUtils.getExecutableSuiteFolder(),
					ExecutableSuiteFileUtils.DEFAULT_PATTERN );
		}

		final List<ExecutableSuite> executableSuites = new ArrayList<>( files.size() );
		for ( final File file : files ) {
			final ExecutableSuite execSuite = (ExecutableSuite) persistence.load( file.toURI() );
			if ( execSuite != null ) {
				execSuite.setName( ExecutableSuiteFileUtils.getNameWithoutExtension( file ) );
				executableSuites.add( execSuite );
			} else {
				logger.warn( "Tried to load {}, but failed!", file );
			}
		}
		return executableSuites;
	}

	/**
	 * Unlike main, this builds no state graph and does not exit the JVM.
	 */
	@Override
	public void run() {
		generateSuite();
		exportGeneratedSuite();
	}

	private SuriliTestContext getTestContext() {
		return (SuriliTestContext) testContext;
	}

	/**
	 * Requires generateSuite to have run first, since executableSuite is assigned only there.
	 * System streams are unbound after the superclass export and before saving.
	 */
	@Override
	public void exportGeneratedSuite() {
		super.exportGeneratedSuite();
		SystemStreamsLogger.unbindSystemStreams();

		final File exportFile = saveGeneratedSuite( executableSuite );
		monkeyController.showMessage(
				"Generated suite was successfully converted to executable suite '" + exportFile.getName() + "'." );
	}

	private static final Logger logger = LoggerFactory.getLogger( TestGenerator.class );

	private SimpleSearchListener searchListener;

	private final MonkeyController monkeyController;

	private ExecutableSuite executableSuite;

	/**
	 * For callers that own the context, search listener and controller. The listener may be null,
	 * in which case TestGeneratorAiPart registers none.
	 */
	public TestGenerator( final SuriliTestContext testContext, final SimpleSearchListener searchListener,
			final MonkeyController monkeyController ) {
		setTestContext( testContext );
		this.searchListener = searchListener;
		assert monkeyController != null;
		this.monkeyController = monkeyController;
	}

	/**
	 * Standalone setup used by main: it creates its own context and a controller built on this
	 * class's logger, and leaves searchListener null.
	 */
	public TestGenerator() {
		initTestContext();
		monkeyController = new MonkeyControllerImpl( logger );
	}

	/**
	 * Names the suite "generated-suite_" plus the current timestamp and saves it in the executable
	 * suite folder. A save failure is shown through the controller and rethrown unchecked.
	 */
	private File saveGeneratedSuite( final ExecutableSuite trimmedExecutableSuite ) {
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

	public void generateStateGraph( final List<ExecutableSuite> executableSuites, final ElementCollection blacklist,
			final ElementCollection whitelist ) throws Exception {

		// The cast on the next line requires the context to be a TestContextImpl. The graph is
		// built from the executable suites with a fresh SutLauncherImpl and filtered by the
		// blacklist and whitelist.
		final StateGraph functionStateGraph =
				StateGraphFromExecSuitesFlow.createFilteredStateGraph( (SuriliTestContext) testContext,
						new SutLauncherImpl( testContext ), executableSuites, blacklist, whitelist, monkeyController );
		( (TestContextImpl) testContext ).setStateGraph( functionStateGraph );
	}

	@Override
	public void generateSuite() {

		// If EvoSuite's branch pool for the SUT class loader holds no branches, the project
		// classes are loaded first so the coverage fitness has branches to count. Once branches
		// exist, later calls skip this step.
		if ( BranchPool.getInstance( TestGenerationContext.getInstance().getClassLoaderForSUT() ).getBranchCounter() == 0 ) {
			logger.warn( "This may take some time, should be done in a separate thread." );
			loadClassesIsolated( testContext.getClassLoader() );
		}

		// Screenshots stay off for the whole search, and the finally block turns them back on even
		// when the search throws.
		testContext.getEnvironment().disableScreenshots();

		try {

			final TestGeneratorAiPart generator =
					new TestGeneratorAiPart( getTestContext(), searchListener, monkeyController );
			executableSuite = generator.runSearch();
		} finally {
			testContext.getEnvironment().enableScreenshots();
		}

	}

	/**
	 * Loads the application classes of the project prefix into EvoSuite's class loader for the SUT, so that they get
	 * instrumented and their branches counted.
	 * EvoSuite 1.0.6's loader has its own parent, so the given one is not used.
	 */
	public static void loadClassesIsolated( final ClassLoader parentClassLoader ) {
		// Properties.PROJECT_PREFIX is set by SuriliConfig.prepareEvoSuite, so setSystemProperties
		// must have run before this.
		ClassLoaderUtilities.loadApplicationClasses( TestGenerationContext.getInstance().getClassLoaderForSUT(),
				Properties.PROJECT_PREFIX );
	}

}
