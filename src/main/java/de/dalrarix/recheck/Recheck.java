/*
 * Compares a GUI state against a saved golden master. check picks a RecheckAdapter, turns the
 * object into a state and looks up the file for the name. On the first run it saves the state;
 * otherwise it diffs the state against the stored one. A first run therefore never fails.
 */
package de.dalrarix.recheck;

import de.dalrarix.persistence.Persistence;
import de.dalrarix.persistence.PersistenceFactory;
import de.dalrarix.recheck.persistence.GoldenMasterProviderImpl;
import de.dalrarix.recheck.persistence.NoGoldenMasterFoundException;
import de.dalrarix.ui.descriptors.SutState;
import de.dalrarix.ui.diff.RootElementDifference;
import de.dalrarix.ui.diff.RootElementDifferenceFinder;
import de.dalrarix.util.GetRelativeFilePath;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks the state of a GUI against the golden master saved under the check's name in
 * {@value #GOLDEN_MASTER_FOLDER} of the workspace; where none exists, the state is saved as the new golden master.
 */
public class Recheck {

	private static final Logger logger = LoggerFactory.getLogger( Recheck.class );

	public static final String GOLDEN_MASTER_FOLDER = "recheck";

	/**
	 * The '.recheck' ending is neither '.result' nor '.report', so golden masters are saved and
	 * read as XML.
	 */
	private final Persistence<SutState> persistence = new PersistenceFactory( new HashSet<>() ).getPersistence();

	/**
	 * @throws AssertionError
	 *             listing the differences, if the state differs from the golden master
	 */
	public void check( final Object toCheck, final String name ) {
		final RecheckAdapter adapter = findAdapter( toCheck );
		final SutState actual = new SutState( new ArrayList<>( adapter.convert( toCheck ) ) );
		// For the name 'login', this resolves 'recheck/login.recheck' against the workspace.
		final File file = GetRelativeFilePath.resolveWorkspaceFile( GOLDEN_MASTER_FOLDER + "/" + name + ".recheck" );
		final SutState expected;
		try {
			expected = new GoldenMasterProviderImpl( persistence ).getGoldenMaster( file.getPath() );
		} catch ( final NoGoldenMasterFoundException e ) {
			logger.info( "No golden master for '{}', saving the state as {}.", name, file );
			save( file, actual );
			return;
		}
		final List<RootElementDifference> differences = new RootElementDifferenceFinder( adapter.getDefaultValueFinder() )
				.findDifferences( expected.getRootElements(), actual.getRootElements() );
		if ( !differences.isEmpty() ) {
			throw new AssertionError( "Check '" + name + "' found differences: " + differences );
		}
	}

	private static RecheckAdapter findAdapter( final Object toCheck ) {
		// Adapters are tried in ServiceLoader order, and the first whose canCheck accepts the
		// object wins.
		for ( final RecheckAdapter adapter : ServiceLoader.load( RecheckAdapter.class ) ) {
			if ( adapter.canCheck( toCheck ) ) {
				return adapter;
			}
		}
		throw new IllegalArgumentException( "No RecheckAdapter can check " + toCheck );
	}

	private void save( final File file, final SutState state ) {
		try {
			// Creates the folders first, since opening the file does not create them.
			file.getAbsoluteFile().getParentFile().mkdirs();
			persistence.save( file.toURI(), state );
		} catch ( final IOException e ) {
			// Rethrown unchecked, so check needs no throws clause.
			throw new RuntimeException( e );
		}
	}
}
