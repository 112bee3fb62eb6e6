/*
 * Static factory for the two test contexts. createReCaptureTestContext builds the recording
 * context once, caches it in a static field and reloads ignored elements on every call.
 * createSuriliTestContext returns a new SwingTestContext on each call, with the SUT class loader
 * taken from EvoSuite. Both first initialize the web start launcher, but configuration is loaded
 * only on a context's first creation.
 */
package de.dalrarix.swing;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.ExecutingTestContextUtil;
import de.dalrarix.configuration.Configuration;
import de.dalrarix.elementcollection.RecheckIgnore;
import de.dalrarix.webstart.WebStartLauncher;

import org.evosuite.TestGenerationContext;

public class TestContextFactory {

	private static ExecutingTestContext recaptureTestContext;

	public static ExecutingTestContext createReCaptureTestContext() {
		WebStartLauncher.initialize();
		if ( recaptureTestContext == null ) {
			Configuration.ensureLoaded();
			// The frame name is appended to the comma-separated ignoreWindows property, or set
			// alone when the property is unset. For example, "a,b" becomes
			// "a,b,de.dalrarix.ReTestGUI.frame". This sits inside the null check, so it happens
			// once per cached context.
			final String oldIgnoredWindows = System.getProperty( "de.dalrarix.ui.ignoreWindows" );
			String newIgnoredWindows;
			if ( oldIgnoredWindows == null ) {
				newIgnoredWindows = "de.dalrarix.ReTestGUI.frame";
			} else {
				newIgnoredWindows = oldIgnoredWindows + "," + "de.dalrarix.ReTestGUI.frame";
			}
			System.setProperty( "de.dalrarix.ui.ignoreWindows", newIgnoredWindows );
			recaptureTestContext = ExecutingTestContextUtil.createTestContext();
		}
		// Ignored elements are reloaded on every call, including calls that return the cached
		// context.
		RecheckIgnore.loadIgnored( recaptureTestContext.getPersistence(), recaptureTestContext.getIgnoredTypes() );
		return recaptureTestContext;
	}

	public static SwingTestContext createSuriliTestContext() {
		WebStartLauncher.initialize();
		Configuration.ensureLoaded();
		return new SwingTestContext() {
			// The SUT runs on EvoSuite's instrumenting class loader, so that its branches are traced.
			@Override
			public ClassLoader getClassLoader() {
				return TestGenerationContext.getInstance().getClassLoaderForSUT();
			}
		};
	}

}
