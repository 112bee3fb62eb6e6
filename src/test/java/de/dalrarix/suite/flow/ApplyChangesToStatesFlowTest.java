/*
 * Checks that ApplyChangesToStatesFlow writes accepted changes into the state file named by an
 * action change set, and that it leaves alone a file whose change set received nothing. It also
 * checks that the flow returns the names of the changed sets. Both files start as EXPECTED, saved
 * through a persistence built with an empty set of XML classes. Only the "window" change set gets
 * accepted changes, through the applier and ReviewFixture.acceptAll.
 */
package de.dalrarix.suite.flow;

import static de.dalrarix.review.ReviewFixture.ACTUAL;
import static de.dalrarix.review.ReviewFixture.EXPECTED;
import static org.junit.Assert.assertEquals;

import de.dalrarix.persistence.Persistence;
import de.dalrarix.persistence.PersistenceFactory;
import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.review.GlobalChangeSetApplier;
import de.dalrarix.review.ReviewFixture;
import de.dalrarix.ui.descriptors.SutState;
import de.dalrarix.ui.review.ActionChangeSet;
import de.dalrarix.ui.review.SuiteChangeSet;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApplyChangesToStatesFlowTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void accepted_changes_are_saved_into_the_state_file_and_unchanged_files_stay() throws Exception {
		final Persistence<SutState> persistence = new PersistenceFactory( new HashSet<>() ).getPersistence();
		final File changed = new File( folder.getRoot(), "test.changed.recheck" );
		final File unchanged = new File( folder.getRoot(), "test.unchanged.recheck" );
		persistence.save( changed.toURI(), EXPECTED );
		persistence.save( unchanged.toURI(), EXPECTED );
		// Two test change sets are created below, each with one initial action change set that
		// points at its own state file.
		final SuiteChangeSet suiteChanges = new SuiteChangeSet( "suite", null );
		final ActionReplayResult result = ReviewFixture.result();
		final ActionChangeSet changes = suiteChanges.createTestChangeSet().createInitialActionChangeSet( "window",
				changed.getPath() );
		// This set stays empty because no result is introduced to the applier with it.
		suiteChanges.createTestChangeSet().createInitialActionChangeSet( "other", unchanged.getPath() );
		final GlobalChangeSetApplier applier = new GlobalChangeSetApplier();
		applier.introduce( result, changes );
		ReviewFixture.acceptAll( applier, result, changes );

		// Only "window" is returned. Reloading then shows the changed file now equal to ACTUAL and
		// the other still equal to EXPECTED.
		assertEquals( Collections.singletonList( "window" ), ApplyChangesToStatesFlow.applyChanges( persistence, suiteChanges ) );
		assertEquals( Arrays.asList( ACTUAL, EXPECTED ),
				Arrays.asList( persistence.load( changed.toURI() ), persistence.load( unchanged.toURI() ) ) );
	}
}
