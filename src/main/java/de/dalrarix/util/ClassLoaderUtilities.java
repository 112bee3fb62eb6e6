/*
 * Reads the SUT class path settings into files, builds URLClassLoaders from file lists, and
 * preloads application classes. listClassFiles walks each application entry, a folder recursively
 * or a jar by its entries, collecting paths like "a/b/C.class". loadApplicationClasses filters
 * those paths by package and loads each class through the given loader. The settings are read
 * again on every call.
 */
package de.dalrarix.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class path of the SUT, from the settings de.dalrarix.sut.applicationClassPath (the SUT's
 * own classes) and de.dalrarix.sut.dependenciesClassPath (its libraries), each a list of folders
 * and jars joined by the path separator.
 */
public class ClassLoaderUtilities {

	private static final Logger logger = LoggerFactory.getLogger( ClassLoaderUtilities.class );

	public static final String APPLICATION_CLASS_PATH = "de.dalrarix.sut.applicationClassPath";
	public static final String DEPENDENCIES_CLASS_PATH = "de.dalrarix.sut.dependenciesClassPath";

	public static List<File> getApplicationClassPathElements() {
		return getClassPathElements( APPLICATION_CLASS_PATH );
	}

	public static List<File> getDependenciesClassPathElements() {
		return getClassPathElements( DEPENDENCIES_CLASS_PATH );
	}

	private static List<File> getClassPathElements( final String property ) {
		final List<File> result = new ArrayList<>();
		// Blank parts are skipped, so "lib/a.jar::classes " gives lib/a.jar and classes where the
		// separator is ':'. A missing property splits to [""] and gives an empty list. Each part
		// is resolved against the workspace.
		for ( final String element : System.getProperty( property, "" ).split( File.pathSeparator ) ) {
			if ( !element.trim().isEmpty() ) {
				result.add( GetRelativeFilePath.resolveWorkspaceFile( element.trim() ) );
			}
		}
		return result;
	}

	public static ClassLoader forFiles( final List<File> files, final ClassLoader parent ) {
		final URL[] urls = new URL[files.size()];
		for ( int i = 0; i < urls.length; i++ ) {
			try {
				// File.toURI adds a trailing '/' for an existing directory, which URLClassLoader
				// needs in order to read the URL as a folder rather than a jar.
				urls[i] = files.get( i ).toURI().toURL();
			} catch ( final MalformedURLException e ) {
				throw new IllegalArgumentException( e );
			}
		}
		return new URLClassLoader( urls, parent );
	}

	/**
	 * Loads every class of the application class path in the package (and its subpackages) into
	 * the class loader. A class that fails to load is logged and skipped.
	 */
	public static void loadApplicationClasses( final ClassLoader classLoader, final String packageName ) {
		final String prefix = packageName.replace( '.', '/' );
		for ( final String name : listClassFiles() ) {
			// The added "/" keeps sibling packages out: prefix "de/foo" must not match
			// "de/foobar/X.class". An empty package name loads all classes.
			if ( prefix.isEmpty() || name.startsWith( prefix + "/" ) ) {
				// "de/foo/Bar.class" becomes "de.foo.Bar", and "de/foo/Bar$Inner.class" becomes
				// the binary name "de.foo.Bar$Inner", which loadClass accepts.
				final String className = name.substring( 0, name.length() - ".class".length() ).replace( '/', '.' );
				try {
					classLoader.loadClass( className );
				} catch ( final ClassNotFoundException | LinkageError e ) {
					logger.warn( "Cannot load class '{}': {}", className, e.toString() );
				}
			}
		}
	}

	private static List<String> listClassFiles() {
		final List<String> result = new ArrayList<>();
		for ( final File element : getApplicationClassPathElements() ) {
			if ( element.isDirectory() ) {
				for ( final File file : FileUtils.listFiles( element, new String[] { "class" }, true ) ) {
					// The path is made relative to the folder root and given '/' separators, so it
					// has the same form as jar entry names.
					result.add( FileUtil.toPathString( element.toPath().relativize( file.toPath() ).toFile() ) );
				}
			} else if ( element.isFile() ) {
				try ( final JarFile jar = new JarFile( element ) ) {
					for ( final JarEntry entry : java.util.Collections.list( jar.entries() ) ) {
						if ( entry.getName().endsWith( ".class" ) ) {
							result.add( entry.getName() );
						}
					}
				} catch ( final IOException e ) {
					// An unreadable jar is logged and skipped, and the remaining entries are still
					// listed.
					logger.warn( "Cannot read jar '{}'.", element, e );
				}
			}
		}
		return result;
	}
}
