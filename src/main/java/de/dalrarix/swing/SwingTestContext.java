/*
 * Recording context built on the shared TestContextImpl. After the superclass constructor runs,
 * the environment field is replaced with a SwingEnvironment, which getEnvironment casts back. The
 * XML data classes are the superclass set plus the Swing set, and listener registration goes
 * through the Swing registrator with this environment.
 */
package de.dalrarix.swing;

import de.dalrarix.Properties;
import de.dalrarix.TestContextImpl;
import de.dalrarix.elementcollection.RecheckIgnore;
import de.dalrarix.ui.IgnoredTypes;
import de.dalrarix.ui.actions.ActionList;

import java.util.Set;

public class SwingTestContext extends TestContextImpl implements ReCaptureTestContext {

	public SwingTestContext() {
		super();
		// The cast in getEnvironment only holds once this assignment has run, so anything that
		// calls getEnvironment during super() does not see a SwingEnvironment.
		environment = new SwingEnvironment( this );
		// This runs after the SwingEnvironment is in place, so loading the ignored elements sees
		// the Swing ignored types. It is skipped for a remote client.
		if ( !Properties.isRemoteClient() ) {
			RecheckIgnore.loadIgnored( getPersistence(), getIgnoredTypes() );
		}
	}

	@Override
	public SwingEnvironment getEnvironment() {
		return (SwingEnvironment) environment;
	}

	@Override
	public Set<Class<?>> getXmlDataClasses() {
		// Swing classes are added to the set the superclass returns instead of a new set.
		final Set<Class<?>> classes = super.getXmlDataClasses();
		classes.addAll( SwingXmlClassesProvider.getXmlDataClasses() );
		return classes;
	}

	@Override
	public IgnoredTypes getIgnoredTypes() {
		return new IgnoredSwingTypes();
	}

	@Override
	public void registerComponentListeners( final EventRecorder recorder ) {
		SwingComponentListenerRegistrator.registerSwingStandardComponentListeners( recorder, getEnvironment() );
	}

	@Override
	public void setActionListener( final ActionList listener ) {
		launcher.registerListeners( listener );
	}

}
