/*
 * Checks that accepting differences through GlobalChangeSetApplier also records them for every
 * other introduced result with equal differences. It also checks that a change set made for all
 * differences of a replay turns an executable suite's expected state into the actual one. Both
 * tests use the fixed pair of states from ReviewFixture.
 */
package de.dalrarix.review;

import static de.dalrarix.review.ReviewFixture.ACTUAL;
import static de.dalrarix.review.ReviewFixture.EXPECTED;
import static org.junit.Assert.assertEquals;

import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.suite.flow.CreateChangesetForAllDifferencesFlow;
import de.dalrarix.ui.actions.ActionStateSequence;
import de.dalrarix.ui.descriptors.GroundState;
import de.dalrarix.ui.review.ActionChangeSet;
import de.dalrarix.ui.review.ReviewResult;
import de.dalrarix.ui.review.TestChangeSet;

import java.util.Collections;

import org.junit.Test;

public class GlobalChangeSetApplierTest {

	@Test
	public void accepting_a_difference_accepts_every_equal_one_and_applying_gives_the_actual_state() {
		final GlobalChangeSetApplier applier = new GlobalChangeSetApplier();
		final ActionReplayResult first = ReviewFixture.result();
		final ActionChangeSet firstChanges = new TestChangeSet().createInitialActionChangeSet( "first", null );
		final ActionChangeSet secondChanges = new TestChangeSet().createInitialActionChangeSet( "second", null );
		// The second result is introduced with its own change set, but only the first result's
		// differences are accepted below.
		applier.introduce( first, firstChanges );
		applier.introduce( ReviewFixture.result(), secondChanges );

		ReviewFixture.acceptAll( applier, first, firstChanges );

		// secondChanges is never accepted directly, so applying it to EXPECTED gives ACTUAL only
		// if the applier passed each acceptance on to it.
		assertEquals( ACTUAL, EXPECTED.applyChanges( secondChanges ) );
	}

	@Test
	public void accept_all_applied_to_the_exec_suite_gives_the_actual_states() throws Exception {
		// The suite holds one test whose initial state is EXPECTED and which has no action states.
		final ExecutableSuite suite = new ExecutableSuite( new GroundState(), 0,
				Collections.singletonList( new ActionStateSequence( "test", EXPECTED, Collections.emptyList(), 5 ) ) );
		final ReviewResult review =
				CreateChangesetForAllDifferencesFlow.createChangeSet( ReviewFixture.report( suite, ReviewFixture.result() ) );

		// The report covers a single suite, so its change set is at index 0.
		final ExecutableSuite changed = suite.applyChangeSet( review.getSuiteChangeSets().get( 0 ) );

		assertEquals( ACTUAL, changed.getTests().get( 0 ).getInitialState() );
	}
}
