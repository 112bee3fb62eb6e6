package de.dalrarix.license;

import de.dalrarix.Properties;
import de.dalrarix.swing.javaagent.Agent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Field;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Test double in LicenseManager's place: a manager that answers the licence of the sample program (its main class
 * and parent package), as after a verified licence, while each check of the licence file still refuses. The main code
 * has no way to hold it.
 */
public class SampleLicense {

	public static void install() throws Exception {
		final License license = new License();
		license.setFeature( "Main-Class", "sample.TestApp" );
		license.setFeature( "Parent-Package", "sample" );
		// The main code has no setter for the held licence, so the field is reached by reflection.
		final Field held = LicenseManager.class.getDeclaredField( "license" );
		held.setAccessible( true );
		// Every refusal puts the sample licence back in place instead of ending the JVM.
		LicenseManager.initialize( reason -> {
			try {
				held.set( LicenseManager.getInstance(), license );
			} catch ( final IllegalAccessException e ) {
				throw new IllegalStateException( e );
			}
		} );
		// Also set right away, on the instance in place after initialize, so the licence is held
		// before any check runs.
		held.set( LicenseManager.getInstance(), license );
	}

	/**
	 * Refuses as the default does, but without ending the JVM.
	 */
	public static void remove() {
		LicenseManager.initialize( reason -> {} );
	}

	/**
	 * The program's agent behind the double, in the JVM of a program under test that has the tests' classes.
	 */
	public static void premain( final String args, final Instrumentation instrumentation ) throws Exception {
		// Installed before the program's agent starts, so the agent's licence check already meets
		// the double.
		install();
		Agent.premain( args, instrumentation );
	}

	/**
	 * @return a jar in the folder that names {@link #premain} as its agent and the program's agent jar as its class
	 *         path, for the setting {@value Properties#SUT_JAVA_AGENT}
	 */
	public static File agentJar( final File folder ) throws IOException {
		final Manifest manifest = new Manifest();
		manifest.getMainAttributes().put( Attributes.Name.MANIFEST_VERSION, "1.0" );
		manifest.getMainAttributes().putValue( "Premain-Class", SampleLicense.class.getName() );
		// An absolute file URI, so the program's agent classes load from its jar whatever folder
		// this jar sits in.
		manifest.getMainAttributes().put( Attributes.Name.CLASS_PATH, Properties.getSutJavaAgent().toURI().toString() );
		final File jar = new File( folder, "sample-license-agent.jar" );
		// The jar holds only its manifest; SampleLicense itself must come from the tests' classes
		// on the program's class path.
		new JarOutputStream( new FileOutputStream( jar ), manifest ).close();
		return jar;
	}
}
