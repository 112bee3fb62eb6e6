/*
 * Gives file-system access to check states: findStateFile resolves a name to one file, and
 * loadState and saveState read and write that file through the persistence passed to the
 * constructor. Lookup first accepts the argument as a direct file path. Otherwise it searches the
 * recheck folder, taken from a system property or from the workspace, for exactly one file whose
 * name holds the state name between dots.
 */
package de.dalrarix.suite.flow;

import de.dalrarix.configuration.Configuration;
import de.dalrarix.configuration.ConfigurationException;
import de.dalrarix.configuration.Property;
import de.dalrarix.persistence.Persistence;
import de.dalrarix.ui.descriptors.SutState;
import de.dalrarix.util.FileUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckAccessFileImpl implements CheckAccess {

	private static final String RECHECK_DIR_PROPERTY = "de.dalrarix.recheckDir";
	private static final Logger logger = LoggerFactory.getLogger( CheckAccessFileImpl.class );
	private final Persistence<SutState> persistence;

	public CheckAccessFileImpl( final Persistence<SutState> persistence ) {
		this.persistence = persistence;
	}

	/**
	 *
	 * @param stateName
	 *            The WindowStateName that should be checked.
	 */
	@Override
	public File findStateFile( final String stateName ) {
		// A change set names its state file by path; a bare state name is searched for.
		if ( new File( stateName ).isFile() ) {
			// Returned as given, so a relative path resolves against the working directory.
			return new File( stateName );
		}
		final String property = System.getProperty( RECHECK_DIR_PROPERTY );
		// The system property wins over the workspace default; either folder must exist, or a
		// ConfigurationException naming the property is thrown.
		final File folder = property != null ? new File( property )
				: new File( Configuration.getRetestWorkspace(), "recheck" );
		final String folderPath = FileUtil.canonicalPathQuietly( folder );
		if ( !folder.exists() ) {
			throw new ConfigurationException( new Property( RECHECK_DIR_PROPERTY ),
					"Could not find recheck folder under '" + folderPath + "'." );
		}

		logger.debug( "Looking for WindowState files in '{}'.", folderPath );

		// The dots on both sides keep partial names out: for "Main", a file named "a.Main.xml"
		// matches, but "a.MainWindow.xml" and "Main.xml" do not.
		final String nameMarker = "." + stateName + ".";
		final List<File> candidates =
				FileUtil.listFiles( folder, new FilenameFilter() {

					@Override
					public boolean accept( final File dir, final String name ) {
						return name.contains( nameMarker );
					}
				} );
		// Zero matches and several matches both fail, so only a single candidate is ever returned.
		if ( candidates.size() == 0 ) {
			throw new RuntimeException( "No state file with name " + stateName + " found!" );
		} else if ( candidates.size() == 1 ) {
			return candidates.get( 0 );
		} else {
			throw new RuntimeException( "Found multiple files that match " + nameMarker
					+ ". Should filter also for suite name and test name ... not yet implemented!" );
		}

	}

	@Override
	public SutState loadState( final File stateFile ) {
		return loadRootElement( stateFile );
	}

	private SutState loadRootElement( final File stateFile ) {
		SutState state;
		try {
			// An IOException is wrapped with the canonical path, and a null result is also turned
			// into an exception, so callers never get null.
			state = persistence.load( stateFile.toURI() );
		} catch ( final IOException e ) {
			throw new RuntimeException(
					"Could not load Element from file '" + FileUtil.canonicalPathQuietly( stateFile ) + "'.", e );
		}
		if ( state == null ) {
			throw new RuntimeException(
					"Could not load Element from file " + FileUtil.canonicalPathQuietly( stateFile ) );
		}
		return state;
	}

	@Override
	public void saveState( final File stateFile, final SutState state ) {
		try {
			persistence.save( stateFile.toURI(), state );
		} catch ( final IOException e ) {
			throw new RuntimeException(
					"Could not apply changes to execSuite '" + FileUtil.canonicalPathQuietly( stateFile ) + "'.", e );
		}
		// Logged only after save returned without an IOException.
		logger.info( "Updated WindowState file {}.", FileUtil.canonicalPathQuietly( stateFile ) );
	}

}
