/*
 * Writes reviewed changes back into persisted SUT state files and reports which changes were
 * saved. A suite change set is walked test by test. For each test, its listed action change sets
 * are applied, then its current action change set when the test has changes. Each one locates its
 * state file by path, loads it, applies the changes, and saves only when the new state differs
 * from the old. The returned list holds the descriptions of saved action changes in that order.
 */
package de.dalrarix.suite.flow;

import de.dalrarix.persistence.Persistence;
import de.dalrarix.ui.descriptors.SutState;
import de.dalrarix.ui.review.ActionChangeSet;
import de.dalrarix.ui.review.SuiteChangeSet;
import de.dalrarix.ui.review.TestChangeSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplyChangesToStatesFlow {

	private static final Logger LOG = LoggerFactory.getLogger( ApplyChangesToStatesFlow.class );

	/**
	 * Finds, loads and saves state files through the persistence passed to the factory method.
	 */
	private final CheckAccess recheckStateFileProvider;

	public static List<String> applyChanges( final Persistence<SutState> persistence, final SuiteChangeSet changeSet ) {
		return new ApplyChangesToStatesFlow( persistence ).applySuiteChanges( changeSet );
	}

	private ApplyChangesToStatesFlow( final Persistence<SutState> persistence ) {
		recheckStateFileProvider = new CheckAccessFileImpl( persistence );
	}

	public List<String> applySuiteChanges( final SuiteChangeSet changeSet ) {
		final List<String> changesApplied = new ArrayList<String>();
		for ( final TestChangeSet testChangeSet : changeSet.getTestChangeSets() ) {
			changesApplied.addAll( applyTestChanges( testChangeSet ) );
		}
		return changesApplied;
	}

	public List<String> applyTestChanges( final TestChangeSet testChangeSet ) {
		// An empty test change set is skipped as a whole, including its current action change set.
		if ( testChangeSet.isEmpty() ) {
			return Collections.emptyList();
		}

		final List<String> changesApplied = new ArrayList<String>();
		for ( final ActionChangeSet actionChangeSet : testChangeSet.getActionChangeSets() ) {
			changesApplied.addAll( applyActionChanges( actionChangeSet ) );
		}
		if ( testChangeSet.hasChanges() ) {
			changesApplied.addAll( applyActionChanges( testChangeSet.getCurrentActionChangeSet() ) );
		}
		return changesApplied;
	}

	public List<String> applyActionChanges( final ActionChangeSet changeSet ) {
		if ( changeSet.isEmpty() ) {
			return Collections.emptyList();
		}

		final File sutStateFile = recheckStateFileProvider.findStateFile( changeSet.getStateFilePath() );
		final SutState oldState = recheckStateFileProvider.loadState( sutStateFile );
		final SutState newState = oldState.applyChanges( changeSet );
		// An unchanged state is not written, so an action change set that alters nothing adds no
		// description to the result.
		if ( newState.equals( oldState ) ) {
			ApplyChangesToStatesFlow.LOG.debug( "SutState {} did not change after applying changes, so not persisting it...",
					oldState );
			return Collections.emptyList();
		}
		recheckStateFileProvider.saveState( sutStateFile, newState );
		return Collections.singletonList( changeSet.getDescription() );
	}

}
