/*
 * Drives a Swing system under test. The constructor loads the configuration, creates a test
 * context, starts the controller receiver and launches the system in replay mode. Elements are
 * then found through By locators, and actions run in the context's SwingEnvironment. Each action
 * result passes through throwExceptionOnError, which SwingElementImpl also calls, and quit stops
 * the launched system.
 */
package de.dalrarix.swing.driver;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.configuration.Configuration;
import de.dalrarix.frontend.sut.LaunchErrorHandler;
import de.dalrarix.frontend.sut.RunningMode;
import de.dalrarix.frontend.sut.SutLauncher;
import de.dalrarix.recheck.Recheck;
import de.dalrarix.remote.ControllerReceiver;
import de.dalrarix.remote.SimpleDataServer.PortAlreadyInUseException;
import de.dalrarix.sut.SutLauncherImpl;
import de.dalrarix.swing.SwingElement;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.swing.TestContextFactory;
import de.dalrarix.ui.NoSuchElementException;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionExecutionResult;
import de.dalrarix.ui.actions.ActionSequence;
import de.dalrarix.ui.actions.ExceptionWrapper;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RetestSwingDriver implements SwingDriver {

	static final Logger logger = LoggerFactory.getLogger(RetestSwingDriver.class);

	private final ExecutingTestContext context;
	private final SwingEnvironment environment;
	private final SutLauncher sutLauncher;

	/**
	 * Without an argument, the config file comes from MavenConformConfigFileResolver, which throws
	 * if none is found.
	 */
	public RetestSwingDriver() {
		this(MavenConformConfigFileResolver.resolveConfigFile());
	}

	public RetestSwingDriver(final File testConfigurationFile) {
		if (!testConfigurationFile.exists()) {
			throw new IllegalArgumentException("Given config file " + FileUtil.readablePath(testConfigurationFile) + " does not exist!");
		}
		System.setProperty("de.dalrarix.configFile", testConfigurationFile.getAbsolutePath());
		Configuration.loadConfiguration(testConfigurationFile);

		context = TestContextFactory.createReCaptureTestContext();
		environment = (SwingEnvironment) context.getEnvironment();
		try {
			// A port clash is rethrown unchecked, so construction fails before the launcher is
			// created.
			ControllerReceiver.start();
		} catch (final PortAlreadyInUseException e) {
			throw new RuntimeException(e);
		}
		sutLauncher = new SutLauncherImpl(context);

		// Launch errors are only logged, so the constructor completes even if the launch failed.
		sutLauncher.launch(RunningMode.REPLAY, new LaunchErrorHandler() {
			@Override
			public void exceptionOnLaunch(final Exception e) {
				logger.error("Exception on launch: ", e);
			}
		});

	}

	@Override
	public SwingElement findElement(final By locator) {
		// A null from the locator counts as no match and becomes a NoSuchElementException built
		// from the locator's toString, e.g. "No element found by name "ok".". findElements, by
		// contrast, returns the locator's list as is.
		final SwingElement element = locator.findElement(this);
		if (element == null) {
			throw new NoSuchElementException("No element found " + locator + ".");
		}
		return element;
	}

	@Override
	public List<SwingElement> findElements(final By locator) {
		return locator.findElements(this);
	}

	@Override
	public void quit() {
		sutLauncher.stop();
	}

	public SwingEnvironment getEnvironment() {
		return environment;
	}

	/**
	 * Wraps a raw Element so that its actions run through this driver's environment and error
	 * handling.
	 */
	public SwingElement coat(final Element element) {
		return new SwingElementImpl(this, element);
	}

	@Override
	public void executeActionSequence(final File actions, final Recheck re, final String currentTestCase) {
		final ActionSequence sequence = loadActionSequence(actions);
		// Each action must succeed before Recheck captures state. The check name is the test case
		// joined to the action's string form, e.g. "myTest." followed by the action.
		for (final Action action : sequence.getActions()) {
			throwExceptionOnError(environment.execute(action));
			re.check(this, currentTestCase + "." + action);
		}
	}
	
	/**
	 * @param actionsFile
	 *            FileName of ReTest actionsequence
	 */
	public void executeActionSequence(final String actionsFile, final Recheck re, final String currentTestCase) {
		// Null and existence checks fail early with IllegalArgumentException instead of failing
		// during persistence loading.
		if (actionsFile == null) {
			throw new IllegalArgumentException("Give file was null!");
		}
		final File actions = new File(actionsFile);
		if (!actions.exists()) {
			throw new IllegalArgumentException("Cannot find file " + FileUtil.readablePath(actions) + "!", new FileNotFoundException());
		}
		executeActionSequence(actions, re, currentTestCase);
	}

	/**
	 * A missing target is reported before any other error. Runtime throwables are rethrown as they
	 * are; other throwables are replaced by a RuntimeException that carries only the wrapper's
	 * description.
	 */
	void throwExceptionOnError(final ActionExecutionResult result) {
		final TargetNotFoundException targetException = result.getTargetNotFound();
		if (targetException != null) {
			throw new RuntimeException(targetException);
		}
		
		final ExceptionWrapper exceptionOnAction = result.getError();
		if (exceptionOnAction != null) {
			if (exceptionOnAction.getThrowable() instanceof RuntimeException) {
				throw (RuntimeException) exceptionOnAction.getThrowable();
			}
			throw new RuntimeException(exceptionOnAction.getDescription());
		}
	}

	private ActionSequence loadActionSequence(final File actions) {
		try {
			// The loaded object is cast to ActionSequence, so a file holding any other persisted
			// type throws ClassCastException. IO failures are rethrown unchecked.
			return (ActionSequence) context.getPersistence().load(actions.toURI());
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
	}
}
