package de.dalrarix.recheck.persistence;

import de.dalrarix.persistence.Persistence;
import de.dalrarix.persistence.PersistenceFactory;
import de.dalrarix.suite.flow.CheckAccessFileImpl;
import de.dalrarix.ui.descriptors.SutState;
import de.dalrarix.util.GetRelativeFilePath;

import java.io.File;
import java.util.HashSet;

/**
 * Loads golden masters, the state files of the recheck folder, by their path (relative to the workspace or
 * absolute). Without a persistence, the standard one is used.
 */
public class GoldenMasterProviderImpl extends CheckAccessFileImpl implements GoldenMasterProvider {

	public GoldenMasterProviderImpl( final Persistence<SutState> persistence ) {
		// A null persistence falls back to the factory's, which picks the format by file
		// extension.
		super( persistence != null ? persistence : new PersistenceFactory( new HashSet<>() ).getPersistence() );
	}

	@Override
	public SutState getGoldenMaster( final String path ) throws NoGoldenMasterFoundException {
		final File file = GetRelativeFilePath.resolveWorkspaceFile( path );
		// A missing path or a directory counts as no golden master. Recheck then saves a new one.
		if ( !file.isFile() ) {
			throw new NoGoldenMasterFoundException( path );
		}
		return loadState( file );
	}
}
