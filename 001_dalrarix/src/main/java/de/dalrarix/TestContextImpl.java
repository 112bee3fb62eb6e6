package de.dalrarix;

import de.dalrarix.launcher.Launcher;
import de.dalrarix.launcher.LauncherFactory;
import de.dalrarix.persistence.Persistable;
import de.dalrarix.persistence.Persistence;
import de.dalrarix.persistence.PersistenceFactory;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.descriptors.GroundState;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the test contexts: the SUT's launcher and class loader and the persistence. Subclasses set the
 * environment.
 */
public abstract class TestContextImpl implements ExecutingTestContext {

	protected final ClassLoader classLoader = getClass().getClassLoader();

	protected Environment<?> environment;

	protected final Launcher launcher;

	private final PersistenceFactory persistenceFactory;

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
}
