/*
 * Turns a whole replay result into a review result that accepts every difference found. Each suite
 * gets a suite change set keyed by suite name and exec suite UUID, and each test gets a test
 * change set. Each action gets an action change set filled from its element differences. The
 * static entry point builds a flow, runs it once and returns the review result it filled.
 */
package de.dalrarix.suite.flow;

import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.report.ReplayResult;
import de.dalrarix.report.SuiteReplayResult;
import de.dalrarix.report.TestReplayResult;
import de.dalrarix.ui.diff.ElementDifference;
import de.dalrarix.ui.diff.IdentifyingAttributesDifference;
import de.dalrarix.ui.diff.InsertedDeletedElementDifference;
import de.dalrarix.ui.review.ActionChangeSet;
import de.dalrarix.ui.review.ReviewResult;
import de.dalrarix.ui.review.SuiteChangeSet;
import de.dalrarix.ui.review.TestChangeSet;

public class CreateChangesetForAllDifferencesFlow {

	private final ReplayResult replayResult;

	private final ReviewResult reviewResult;

	public CreateChangesetForAllDifferencesFlow( final ReplayResult replayResult ) {
		this.replayResult = replayResult;
		reviewResult = new ReviewResult();
	}

	public static ReviewResult createChangeSet( final ReplayResult replayResult ) {
		final CreateChangesetForAllDifferencesFlow flow = new CreateChangesetForAllDifferencesFlow( replayResult );

		flow.createChangeSets();

		return flow.reviewResult;
	}

	public void createChangeSets() {
		for ( final SuiteReplayResult suiteReplayResult : replayResult.getSuiteReplayResults() ) {
			final SuiteChangeSet suiteChangeSet = reviewResult.createSuiteChangeSet( suiteReplayResult.getSuiteName(),
					suiteReplayResult.getExecSuiteUuid() );
			for ( final TestReplayResult testReplayResult : suiteReplayResult.getTestReplayResults() ) {
				final TestChangeSet testChangeSet = suiteChangeSet.createTestChangeSet();

				// the first action's differences go into the test's current change set
				boolean first = true;
				for ( final ActionReplayResult actionReplayResult : testReplayResult.getActionReplayResults() ) {
					if ( first ) {
						first = false;
						addDifferences( actionReplayResult, testChangeSet.getCurrentActionChangeSet() );
					} else {
						// Each action after the first gets its own change set, which stays empty
						// when the action has no state difference.
						final ActionChangeSet actionChangeSet = testChangeSet.addEmptyActionChangeSet();
						if ( actionReplayResult.getStateDifference() != null ) {
							addDifferences( actionReplayResult, actionChangeSet );
						}
					}
				}
			}
		}
	}

	/**
	 * Sorts each element difference into one kind of change. An insertion records the actual
	 * element, and a deletion records the expected element's identifying attributes. Any other
	 * difference can add identifying-attribute changes, plain attribute changes or both, keyed by
	 * the element's identifying attributes.
	 */
	protected void addDifferences( final ActionReplayResult actionReplayResult, final ActionChangeSet actionChangeSet ) {
		for ( final ElementDifference elementDifference : actionReplayResult.getElementDifferences() ) {

			// The cast relies on insertions and deletions carrying an
			// InsertedDeletedElementDifference. The continue keeps such an element out of the
			// attribute checks below.
			if ( elementDifference.isInsertion() ) {
				final InsertedDeletedElementDifference insertedDeletedDifference =
						(InsertedDeletedElementDifference) elementDifference.getIdentifyingAttributesDifference();
				actionChangeSet.addInsertChange( insertedDeletedDifference.getActual() );
				continue;
			}

			if ( elementDifference.isDeletion() ) {
				final InsertedDeletedElementDifference insertedDeletedDifference =
						(InsertedDeletedElementDifference) elementDifference.getIdentifyingAttributesDifference();
				actionChangeSet.addDeletedChange( insertedDeletedDifference.getExpected().getIdentifyingAttributes() );
				continue;
			}

			// Not exclusive with the next check, so one element can add entries to both change
			// lists.
			if ( elementDifference.hasIdentAttributesDifference() ) {
				final IdentifyingAttributesDifference identAttributesDifference =
						(IdentifyingAttributesDifference) elementDifference.getIdentifyingAttributesDifference();
				actionChangeSet.getIdentAttributeChanges().addAll( elementDifference.getIdentifyingAttributes(),
						identAttributesDifference.getAttributeDifferences() );
			}

			if ( elementDifference.hasAttributesDifference() ) {
				actionChangeSet.getAttributesChanges().addAll( elementDifference.getIdentifyingAttributes(),
						elementDifference.getAttributesDifference().getAttributeDifferences() );
			}
		}
	}
}
