/*
 * Holds the settings for a test generation run: run limits, monkey action budgets, genetic search
 * sizes, target package and target coverage. The settings are seeded from JVM system properties
 * and can be changed through setters that notify PropertyChangeListeners. setSystemProperties
 * pushes the values out in two steps: back into the same system property keys the constructor
 * reads, then into EvoSuite's static Properties, and finally it loads the target class through
 * EvoSuite's SUT class loader. Both destinations are JVM-wide static state, so the last config to
 * call setSystemProperties decides what every later reader sees.
 */
package de.dalrarix;

import de.dalrarix.configuration.ConfigurationException;
import de.dalrarix.configuration.Property;
import de.dalrarix.license.LicenseManager;
import de.dalrarix.util.ClassLoaderUtilities;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.evosuite.Properties;
import org.evosuite.Properties.StoppingCondition;
import org.evosuite.TestGenerationContext;
import org.evosuite.classpath.ClassPathHandler;
import org.evosuite.testcase.execution.ExecutionTracer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuriliConfig {

	private static final Logger logger = LoggerFactory.getLogger( SuriliConfig.class );

	/**
	 * Marker for limits that no system property supplied. generationsLimit,
	 * globalTimeLimitInMinutes and actionsBudget fall back to it, and testTimeout always starts
	 * with it until setTestTimeout is called.
	 */
	public static final int UNSET = -1;

	/**
	 * Keeps every value exactly as the constructor derived it from system properties and built-in
	 * defaults.
	 */
	public static SuriliConfig createUnboundDefaultsConfig() {
		return new SuriliConfig();
	}

	/**
	 * Overrides seven limits with small fixed values: 10 generations, 5 minutes, 30 target
	 * coverage, 5000 actions, 15 actions per test, and 5 suites of 3 tests each. targetPackage,
	 * testTimeout and adaptSuiteLength keep their constructor values. The setters fire change
	 * events, but no listener can be registered yet at this point.
	 */
	public static SuriliConfig createDemoDefaultsConfig() {
		final SuriliConfig config = new SuriliConfig();
		config.setGenerationsLimit( 10 );
		config.setGlobalTimeLimitInMinutes( 5 );
		config.setTargetCoverage( 30 );
		config.setActionsBudget( 5000 );
		config.setActionsPerTest( 15 );
		config.setSuitesPerGeneration( 5 );
		config.setTestsPerSuite( 3 );
		return config;
	}

	// run
	private int generationsLimit;

	private int globalTimeLimitInMinutes;

	private int testTimeout;

	// monkey
	private int actionsBudget;

	private int actionsPerTest;

	// EvoSuite
	private int suitesPerGeneration;

	private int testsPerSuite;

	private boolean adaptSuiteLength;

	private String targetPackage;

	private int targetCoverage;

	/**
	 * Private, so instances only come from the two factory methods. Integer.getInteger returns the
	 * given default when the property is missing or not a valid decimal integer; for example, an
	 * unset de.dalrarix.ga.PopulationSize yields 50.
	 */
	private SuriliConfig() {
		// defaults are taken from the system properties
		targetPackage = System.getProperty( "de.dalrarix.sut.parentPackage",
				LicenseManager.getInstance().getParentPackage() );
		targetCoverage = Integer.getInteger( "de.dalrarix.coverage.TargetValue", 80 );
		generationsLimit = Integer.getInteger( "de.dalrarix.testGenerator.GenerationsLimit", UNSET );
		globalTimeLimitInMinutes = Integer.getInteger( "de.dalrarix.testGenerator.TimeLimit", UNSET );
		// testTimeout has no system property key and prepareReTest never writes it, so it reaches
		// EvoSuite only through Properties.TIMEOUT.
		testTimeout = UNSET;
		actionsBudget = Integer.getInteger( "de.dalrarix.testGenerator.ActionsLimit", UNSET );
		actionsPerTest = Integer.getInteger( "de.dalrarix.genetics.TestCaseLength", 50 );
		testsPerSuite = Integer.getInteger( "de.dalrarix.genetics.TestSuiteLength", 50 );
		suitesPerGeneration = Integer.getInteger( "de.dalrarix.ga.PopulationSize", 50 );
		// Boolean.getBoolean is true only when the property equals "true", ignoring case; any
		// other value, or no value, gives false.
		adaptSuiteLength = Boolean.getBoolean( "de.dalrarix.testGenerator.adaptSuiteLength" );
	}

	public int getGenerationsLimit() {
		return generationsLimit;
	}

	public void setGenerationsLimit( final int generationsLimit ) {
		final int oldGenerationsLimit = this.generationsLimit;
		this.generationsLimit = generationsLimit;
		// PropertyChangeSupport fires only when the old and new values differ, so setting the same
		// limit twice notifies listeners once. Every setter below follows the same pattern.
		propertyChangeSupport.firePropertyChange( "generationsLimit", oldGenerationsLimit, generationsLimit );
	}

	public int getGlobalTimeLimitInMinutes() {
		return globalTimeLimitInMinutes;
	}

	public void setGlobalTimeLimitInMinutes( final int globalTimeLimitInMinutes ) {
		final int oldGlobalTimeLimitInMinutes = this.globalTimeLimitInMinutes;
		this.globalTimeLimitInMinutes = globalTimeLimitInMinutes;
		propertyChangeSupport.firePropertyChange( "globalTimeLimitInMinutes", oldGlobalTimeLimitInMinutes,
				globalTimeLimitInMinutes );
	}

	public int getTestTimeout() {
		return testTimeout;
	}

	public void setTestTimeout( final int testTimeout ) {
		final int oldTestTimeout = this.testTimeout;
		this.testTimeout = testTimeout;
		propertyChangeSupport.firePropertyChange( "testTimeout", oldTestTimeout, testTimeout );
	}

	public String getTargetPackage() {
		return targetPackage;
	}

	public void setTargetPackage( final String targetPackage ) {
		final String oldTargetPackage = this.targetPackage;
		this.targetPackage = targetPackage;
		propertyChangeSupport.firePropertyChange( "targetPackage", oldTargetPackage, targetPackage );
	}

	public int getTargetCoverage() {
		return targetCoverage;
	}

	public void setTargetCoverage( final int targetCoverage ) {
		final int oldTargetCoverage = this.targetCoverage;
		this.targetCoverage = targetCoverage;
		propertyChangeSupport.firePropertyChange( "targetCoverage", oldTargetCoverage, targetCoverage );
	}

	public int getActionsBudget() {
		return actionsBudget;
	}

	public void setActionsBudget( final int actionsBudget ) {
		final int oldActionsBudget = this.actionsBudget;
		this.actionsBudget = actionsBudget;
		propertyChangeSupport.firePropertyChange( "actionsBudget", oldActionsBudget, actionsBudget );
	}

	public int getActionsPerTest() {
		return actionsPerTest;
	}

	public void setActionsPerTest( final int actionsPerTest ) {
		final int oldActionsPerTest = this.actionsPerTest;
		this.actionsPerTest = actionsPerTest;
		propertyChangeSupport.firePropertyChange( "actionsPerTest", oldActionsPerTest, actionsPerTest );
	}

	public int getTestsPerSuite() {
		return testsPerSuite;
	}

	public void setTestsPerSuite( final int testsPerSuite ) {
		final int oldTestsPerSuite = this.testsPerSuite;
		this.testsPerSuite = testsPerSuite;
		propertyChangeSupport.firePropertyChange( "testsPerSuite", oldTestsPerSuite, testsPerSuite );
	}

	public int getSuitesPerGeneration() {
		return suitesPerGeneration;
	}

	public void setSuitesPerGeneration( final int suitesPerGeneration ) {
		final int oldSuitesPerGeneration = this.suitesPerGeneration;
		this.suitesPerGeneration = suitesPerGeneration;
		propertyChangeSupport.firePropertyChange( "suitesPerGeneration", oldSuitesPerGeneration, suitesPerGeneration );
	}

	public boolean isAdaptSuiteLength() {
		return adaptSuiteLength;
	}

	public void setAdaptSuiteLength( final boolean adaptSuiteLength ) {
		final boolean oldAdaptSuiteLength = this.adaptSuiteLength;
		this.adaptSuiteLength = adaptSuiteLength;
		propertyChangeSupport.firePropertyChange( "adaptSuiteLength", oldAdaptSuiteLength, adaptSuiteLength );
	}

	/**
	 * Instance field initializers run before the constructor body, so this is ready even though it
	 * is declared after the setters. Listeners are registered on it through
	 * addPropertyChangeListener or this getter.
	 */
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );

	public PropertyChangeSupport getPropertyChangeSupport() {
		return propertyChangeSupport;
	}

	/**
	 * Must run before a TestGeneratorAiPart is constructed, because that constructor reads the
	 * population size and suite length back from the system properties written here. It must also
	 * run before TestGenerator.loadClassesIsolated, which uses the project prefix set in
	 * prepareEvoSuite.
	 */
	public void setSystemProperties() {
		prepareReTest();
		prepareEvoSuite();
	}

	/**
	 * Writes every field except testTimeout back under the key the constructor reads it from, so a
	 * SuriliConfig created later starts from these values. System.setProperty rejects a null
	 * value, so targetPackage must not be null here.
	 */
	private void prepareReTest() {
		System.setProperty( "de.dalrarix.sut.parentPackage", targetPackage );
		System.setProperty( "de.dalrarix.coverage.TargetValue", Integer.toString( targetCoverage ) );
		System.setProperty( "de.dalrarix.testGenerator.GenerationsLimit", Integer.toString( generationsLimit ) );
		System.setProperty( "de.dalrarix.testGenerator.TimeLimit", Integer.toString( globalTimeLimitInMinutes ) );
		System.setProperty( "de.dalrarix.testGenerator.ActionsLimit", Integer.toString( actionsBudget ) );
		System.setProperty( "de.dalrarix.genetics.TestCaseLength", Integer.toString( actionsPerTest ) );
		System.setProperty( "de.dalrarix.genetics.TestSuiteLength", Integer.toString( testsPerSuite ) );
		System.setProperty( "de.dalrarix.ga.PopulationSize", Integer.toString( suitesPerGeneration ) );
		System.setProperty( "de.dalrarix.testGenerator.adaptSuiteLength", Boolean.toString( adaptSuiteLength ) );
	}

	/**
	 * Set the EvoSuite properties.
	 */
	private void prepareEvoSuite() {

		// ==== Test generation process ====

		// replace calls such as System.exit()
		Properties.REPLACE_CALLS = true;

		// how long to let EvoSuite search
		Properties.GLOBAL_TIMEOUT = globalTimeLimitInMinutes * 60;
		// The line above converts minutes to the seconds EvoSuite expects; for example, the demo's
		// 5 minutes give 300.
		Properties.CPU_TIMEOUT = false;

		// ==== Dependencies ====

		// path to dependencies
		Properties.CP = StringUtils.join( ClassLoaderUtilities.getDependenciesClassPathElements(), File.pathSeparator );

		// ==== Search Algorithm ====

		// which criterion to use to stop the search
		Properties.STOPPING_CONDITION = StoppingCondition.MAXGENERATIONS;

		// number of generations
		Properties.SEARCH_BUDGET = generationsLimit;

		// timeout for a single test
		Properties.TIMEOUT = testTimeout;

		// a main class set as system property takes precedence over the licensed one
		Properties.TARGET_CLASS = System
				.getProperty( "de.dalrarix.sut.mainClass" ) != null
						? System.getProperty( "de.dalrarix.sut.mainClass" )
						: LicenseManager.getInstance().getLicense().getMainClass();
		// "*" names no single class, so this class's own name is used as the target instead.
		if ( "*".equals( Properties.TARGET_CLASS ) ) {
			Properties.TARGET_CLASS = getClass().getName();
		}
		// Only the project prefix: EvoSuite 1.0.6 recurses without end loading a class of a set target class prefix.
		Properties.PROJECT_PREFIX = targetPackage;
		// The PROJECT_PREFIX logged here is also the prefix TestGenerator.loadClassesIsolated
		// loads application classes for.
		logger.info( "Target class is '{}' and project prefix is '{}'.", Properties.TARGET_CLASS,
				Properties.PROJECT_PREFIX );
		Properties.STRING_REPLACEMENT = false;
		// the SUT's code runs on its own threads, so the tracer records them all
		ExecutionTracer.setCheckCallerThread( false );
		// sandboxing is disabled
		Properties.SANDBOX = false;
		// EvoSuite's archive works on its own test suite chromosomes only
		Properties.TEST_ARCHIVE = false;

		// ensure that only the classes in the class path are available during test generation
		ClassPathHandler.getInstance().changeTargetClassPath( buildTestTargetClassPath() );
		TestGenerationContext.getInstance().resetContext();
		// This runs after the context reset, so the target class is looked up through the SUT's
		// class loader on the class path of buildTestTargetClassPath.
		Class<?> targetClass = null;
		// Any exception from the lookup is rethrown as a ConfigurationException that names the
		// de.dalrarix.sut.mainClass property and its value, so callers see which setting to
		// correct.
		try {
			targetClass = Properties.getTargetClassAndDontInitialise();
		} catch ( final Exception e ) {
			throw new ConfigurationException(
					new Property( "de.dalrarix.sut.mainClass", Properties.TARGET_CLASS ), e );
		}

		// A lookup that returns null without throwing is reported the same way, with the
		// application class path property quoted in the message.
		if ( targetClass == null ) {
			throw new ConfigurationException(
					new Property( "de.dalrarix.sut.mainClass", Properties.TARGET_CLASS ),
					"Could not find configured main class in classpath '"
							+ new Property( "de.dalrarix.sut.applicationClassPath" ) + "'." );
		}
	}

	/**
	 * The dependency and application class path.
	 */
	private String[] buildTestTargetClassPath() {
		// Dependencies come first and application elements follow. For example, dependencies
		// [lib/a.jar] and application [app/classes] give {"lib/a.jar", "app/classes"}. Copying
		// into a new ArrayList keeps addAll away from the dependency list that was returned.
		// Properties.CP above holds only the dependencies, while this path also adds the
		// application.
		final List<File> classPath = new ArrayList<>( ClassLoaderUtilities.getDependenciesClassPathElements() );
		classPath.addAll( ClassLoaderUtilities.getApplicationClassPathElements() );

		return classPath.stream().map( File::getPath ).toArray( String[]::new );
	}

	/**
	 * Delegates to the shared PropertyChangeSupport; a listener added here receives events from
	 * every setter.
	 */
	public void addPropertyChangeListener( PropertyChangeListener listener ) {
		this.propertyChangeSupport.addPropertyChangeListener( listener );
	}

	public void removePropertyChangeListener( PropertyChangeListener listener ) {
		this.propertyChangeSupport.removePropertyChangeListener( listener );
	}

}
