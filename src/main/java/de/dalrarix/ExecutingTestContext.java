package de.dalrarix;

import de.dalrarix.persistence.Persistable;
import de.dalrarix.persistence.Persistence;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.IgnoredTypes;
import de.dalrarix.ui.descriptors.GroundState;

import java.util.Set;

/**
 * What a running test needs: the SUT's environment, persistence, and the SUT's start and stop.
 */
public interface ExecutingTestContext {

	/**
	 * The wildcard leaves the environment's type parameter open, so callers cannot rely on it.
	 */
	Environment<?> getEnvironment();

	<T extends Persistable> Persistence<T> getPersistence();

	GroundState createGroundState();

	/**
	 * A new, mutable set of the JAXB classes of this context.
	 */
	Set<Class<?>> getXmlDataClasses();

	IgnoredTypes getIgnoredTypes();

	ClassLoader getClassLoader();

	void launchSut();

	void stopSut();
}
