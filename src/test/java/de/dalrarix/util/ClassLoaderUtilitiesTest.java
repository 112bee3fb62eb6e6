/*
 * Checks that loading application classes scans the folder named by the class path property and
 * asks the given loader only for .class files of the package and its subpackages.
 */
package de.dalrarix.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassLoaderUtilitiesTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void clearClassPath() {
		System.clearProperty( ClassLoaderUtilities.APPLICATION_CLASS_PATH );
	}

	@Test
	public void loads_the_application_classes_of_a_package_and_its_subpackages() throws Exception {
		// "apple" shares the prefix "app" and notes.txt is no class, and the scan must skip both.
		for ( final String name : new String[] { "app/A.class", "app/sub/B.class", "apple/C.class", "app/notes.txt" } ) {
			final File file = new File( temp.getRoot(), name );
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		System.setProperty( ClassLoaderUtilities.APPLICATION_CLASS_PATH, temp.getRoot().getPath() );
		final List<String> loaded = new ArrayList<>();
		// The loader records each name and then fails, so no empty file is ever defined. Both
		// names still arrive, so a failing load does not stop the scan.
		ClassLoaderUtilities.loadApplicationClasses( new ClassLoader( null ) {
			@Override
			public Class<?> loadClass( final String name ) throws ClassNotFoundException {
				loaded.add( name );
				throw new ClassNotFoundException( name );
			}
		}, "app" );
		// Sorting makes the check independent of the order the folders are walked in.
		loaded.sort( null );
		assertEquals( Arrays.asList( "app.A", "app.sub.B" ), loaded );
	}
}
