/*
 * Builds its own Swing environment, launcher and persistence factory in the constructor, then
 * forwards launch, stop and action-listener registration to the launcher. Persistence is set up
 * for the Swing XML data classes plus ReplayResult. Ignored elements are loaded at construction
 * unless running as a remote client.
 */
package de.dalrarix.swing;

import de.dalrarix.Properties;
import de.dalrarix.elementcollection.RecheckIgnore;
import de.dalrarix.launcher.Launcher;
import de.dalrarix.launcher.LauncherFactory;
import de.dalrarix.persistence.Persistable;
import de.dalrarix.persistence.Persistence;
import de.dalrarix.persistence.PersistenceFactory;
import de.dalrarix.report.ReplayResult;
import de.dalrarix.ui.IgnoredTypes;
import de.dalrarix.ui.actions.ActionList;
import de.dalrarix.ui.descriptors.GroundState;

import java.util.Set;

public class ReCaptureTestContextImpl implements ReCaptureTestContext {

	protected Launcher launcher;

	protected ClassLoader classLoader;

	protected SwingEnvironment environment;

	protected PersistenceFactory persistenceFactory;

	public ReCaptureTestContextImpl() {
		this.classLoader = this.getClass().getClassLoader();
		// The environment and the launcher receive this half-built context, so they must not rely
		// on persistenceFactory during their own construction.
		this.environment = new SwingEnvironment( this );
		this.launcher = LauncherFactory.create( this );
		// persistenceFactory has to be set before the next line, because getPersistence reads it
		// while the ignored elements are loaded.
		this.persistenceFactory = new PersistenceFactory( getXmlDataClasses() );
		if ( !Properties.isRemoteClient() ) {
			RecheckIgnore.loadIgnored( getPersistence(), getIgnoredTypes() );
		}
	}

	@Override
	public ClassLoader getClassLoader() {
		return classLoader;
	}

	@Override
	public SwingEnvironment getEnvironment() {
		return environment;
	}

	@Override
	public GroundState createGroundState() {
		return new GroundState();
	}

	@Override
	public void registerComponentListeners( final EventRecorder recorder ) {
		SwingComponentListenerRegistrator.registerSwingStandardComponentListeners( recorder, environment );
	}

	@Override
	public void launchSut() {
		launcher.launch();
	}

	@Override
	public void stopSut() {
		launcher.stop();
	}

	@Override
	public void setActionListener( final ActionList listener ) {
		launcher.registerListeners( listener );
	}

	@Override
	public Set<Class<?>> getXmlDataClasses() {
		final Set<Class<?>> classes = SwingXmlClassesProvider.getXmlDataClasses();
		// The provider returns a new HashSet on each call, so adding ReplayResult changes only
		// this call's set.
		classes.add( ReplayResult.class );
		return classes;
	}

	@Override
	public <T extends Persistable> Persistence<T> getPersistence() {
		return persistenceFactory.getPersistence();
	}

	@Override
	public IgnoredTypes getIgnoredTypes() {
		return new IgnoredSwingTypes();
	}

}
