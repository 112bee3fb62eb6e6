/*
 * Loads an executable suite from its file, applies a change set to it and writes the result back
 * to the same file. applyChanges runs three private steps in a fixed order: find the file by suite
 * name, load it through the context's persistence, then save the changed suite under the same URI.
 * Each step turns its own failure into an unchecked RuntimeException. Only
 * ExecutionSuitesDoNotMatchException, from applying the change set, reaches callers as a checked
 * exception.
 */
package de.dalrarix.suite.flow;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.file.ExecutableSuiteFileUtils;
import de.dalrarix.ioerror.ReTestSaveException;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.suite.ExecutionSuitesDoNotMatchException;
import de.dalrarix.ui.review.SuiteChangeSet;
import de.dalrarix.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplyChangesToExecSuiteFlow {

	private static final Logger logger = LoggerFactory.getLogger( ApplyChangesToExecSuiteFlow.class );

	public static void applyChanges( final ExecutingTestContext context, final SuiteChangeSet suiteChanges )
			throws ExecutionSuitesDoNotMatchException {
		final String exeSuiteName = suiteChanges.getExecSuiteName();

		logger.info( "Update ExecSuite '{}' by applying {}.", exeSuiteName, suiteChanges );

		// The file is found and checked before loading, so an unknown suite name fails here with
		// the suite folder in the message rather than inside persistence.
		final File execSuiteFile = findExecSuiteFile( exeSuiteName );
		final ExecutableSuite originalExecSuite = loadExecSuite( context, execSuiteFile );

		// This is the only step that can throw ExecutionSuitesDoNotMatchException; if it does,
		// nothing has been saved and the file on disk is unchanged.
		final ExecutableSuite updatedExecSuite = originalExecSuite.applyChangeSet( suiteChanges );

		// Overwrites the very file the suite was loaded from.
		saveExecSuite( context, execSuiteFile, updatedExecSuite );
		logger.info( "Updated ExecSuite {}.", execSuiteFile );
	}

	private static File findExecSuiteFile( final String exeSuiteName ) {
		final File execSuiteFile = ExecutableSuiteFileUtils.getFileForExecSuiteName( exeSuiteName );

		// A null file and a path that does not exist are handled alike; the ReTestSaveException
		// cause carries the file, which may be null, plus a FileNotFoundException.
		if ( execSuiteFile == null || !execSuiteFile.exists() ) {
			final String msg = "Could not locate execsuite " + exeSuiteName + " in '"
					+ ExecutableSuiteFileUtils.getExecutableSuiteFolder() + "'.";
			final ReTestSaveException cause = new ReTestSaveException( execSuiteFile, msg, new FileNotFoundException() );
			throw new RuntimeException( msg, cause );
		}
		return execSuiteFile;
	}

	private static ExecutableSuite loadExecSuite( final ExecutingTestContext context, final File execSuiteFile ) {
		ExecutableSuite originalExecSuite;
		try {
			// The cast assumes the file holds an ExecutableSuite; any other stored type fails with
			// a ClassCastException, which is not wrapped.
			originalExecSuite = (ExecutableSuite) context.getPersistence().load( execSuiteFile.toURI() );
		} catch ( final IOException e ) {
			throw new RuntimeException(
					"Could not load execSuite from file '" + FileUtil.canonicalPathQuietly( execSuiteFile ) + "'.",
					e );
		}
		// A null load result is reported with the same path but, unlike the IOException case,
		// without a cause.
		if ( originalExecSuite == null ) {
			throw new RuntimeException(
					"Could not load execSuite from file " + FileUtil.canonicalPathQuietly( execSuiteFile ) );
		}
		return originalExecSuite;
	}

	private static void saveExecSuite( final ExecutingTestContext context, final File execSuiteFile,
			final ExecutableSuite updatedExecSuite ) {
		try {
			context.getPersistence().save( execSuiteFile.toURI(), updatedExecSuite );
		} catch ( final IOException e ) {
			throw new RuntimeException( "Could not apply changes to execSuite '"
					+ FileUtil.canonicalPathQuietly( execSuiteFile ) + "'.", e );
		}
	}

}
