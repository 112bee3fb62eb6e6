/*
 * Spreads one review decision over the whole report. Every action result introduced with its
 * change set is searched for an element difference equal to the decided one, and each match
 * updates that action's change set. Insertions compare the inserted element and deletions the
 * identifying attributes. Attribute changes compare both the element's identifying attributes and
 * the attribute difference, split into identifying and other attributes. Results must be
 * introduced before decisions can reach them.
 */
package de.dalrarix.review;

import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.diff.AttributeDifference;
import de.dalrarix.ui.diff.AttributesDifference;
import de.dalrarix.ui.diff.Difference;
import de.dalrarix.ui.diff.ElementDifference;
import de.dalrarix.ui.diff.IdentifyingAttributesDifference;
import de.dalrarix.ui.diff.InsertedDeletedElementDifference;
import de.dalrarix.ui.review.ActionChangeSet;
import de.dalrarix.ui.review.AttributeChanges;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Accepts or unaccepts a difference in every action of the report that shows an equal one, each in
 * the change set introduced with that action.
 */
public class GlobalChangeSetApplier {

	/**
	 * Keeps introduction order, so change sets are updated in that order; introducing the same
	 * result object again replaces its change set.
	 */
	private final Map<ActionReplayResult, ActionChangeSet> changeSets = new LinkedHashMap<>();

	public void introduce( final ActionReplayResult actionReplayResult, final ActionChangeSet changeSet ) {
		changeSets.put( actionReplayResult, changeSet );
	}

	public void addChangeSetForAllEqualInsertedChanges( final Element inserted ) {
		// Checking isInsertion first keeps insertedDeleted from casting differences of other
		// kinds.
		forAll( difference -> difference.isInsertion() && inserted.equals( insertedDeleted( difference ).getActual() ),
				changeSet -> changeSet.addInsertChange( inserted ) );
	}

	public void removeChangeSetForAllEqualInsertedChanges( final Element inserted ) {
		forAll( difference -> difference.isInsertion() && inserted.equals( insertedDeleted( difference ).getActual() ),
				changeSet -> changeSet.removeInsertChange( inserted ) );
	}

	public void addChangeSetForAllEqualDeletedChanges( final IdentifyingAttributes deleted ) {
		// Deletions are matched by identifying attributes alone, not by an element.
		forAll( difference -> difference.isDeletion() && deleted.equals( difference.getIdentifyingAttributes() ),
				changeSet -> changeSet.addDeletedChange( deleted ) );
	}

	public void removeChangeSetForAllEqualDeletedChanges( final IdentifyingAttributes deleted ) {
		forAll( difference -> difference.isDeletion() && deleted.equals( difference.getIdentifyingAttributes() ),
				changeSet -> changeSet.removeDeletedChange( deleted ) );
	}

	public void addChangeSetForAllEqualIdentAttributeChanges( final IdentifyingAttributes attributes,
			final AttributeDifference difference ) {
		// true selects identifying attribute differences and the change set's identifying
		// attribute changes.
		forAllAttributes( attributes, difference, true, ActionChangeSet::getIdentAttributeChanges,
				AttributeChanges::add );
	}

	public void removeChangeSetForAllEqualIdentAttributeChanges( final IdentifyingAttributes attributes,
			final AttributeDifference difference ) {
		forAllAttributes( attributes, difference, true, ActionChangeSet::getIdentAttributeChanges,
				AttributeChanges::remove );
	}

	public void createChangeSetForAllEqualAttributesChanges( final IdentifyingAttributes attributes,
			final AttributeDifference difference ) {
		// false selects the ordinary attribute differences and the change set's attribute changes.
		forAllAttributes( attributes, difference, false, ActionChangeSet::getAttributesChanges,
				AttributeChanges::add );
	}

	public void removeChangeSetForAllEqualAttributesChanges( final IdentifyingAttributes attributes,
			final AttributeDifference difference ) {
		forAllAttributes( attributes, difference, false, ActionChangeSet::getAttributesChanges,
				AttributeChanges::remove );
	}

	private void forAllAttributes( final IdentifyingAttributes attributes, final AttributeDifference difference,
			final boolean identifying, final Function<ActionChangeSet, AttributeChanges> changes,
			final AttributeChangeOperation operation ) {
		// An action matches only if one element difference has equal identifying attributes and
		// itself holds the attribute difference; the same attribute change on another element does
		// not count.
		forAll( elementDifference -> attributes.equals( elementDifference.getIdentifyingAttributes() )
				&& containsAttributeDifference( elementDifference, difference, identifying ),
				changeSet -> operation.accept( changes.apply( changeSet ), attributes, difference ) );
	}

	/**
	 * Each change set is changed at most once per call, however many of its element differences
	 * match.
	 */
	private void forAll( final Predicate<ElementDifference> equal, final Consumer<ActionChangeSet> change ) {
		for ( final Map.Entry<ActionReplayResult, ActionChangeSet> entry : changeSets.entrySet() ) {
			// getElementDifferences builds a new flat list on each call, so one call makes a pass
			// over every introduced result's differences.
			if ( entry.getKey().getElementDifferences().stream().anyMatch( equal ) ) {
				change.accept( entry.getValue() );
			}
		}
	}

	private static boolean containsAttributeDifference( final ElementDifference elementDifference,
			final AttributeDifference difference, final boolean identifying ) {
		for ( final Difference immediate : elementDifference.getImmediateDifferences() ) {
			if ( identifying && immediate instanceof IdentifyingAttributesDifference
					&& ((IdentifyingAttributesDifference) immediate).getAttributeDifferences().contains( difference ) ) {
				return true;
			}
			if ( !identifying && immediate instanceof AttributesDifference
					&& ((AttributesDifference) immediate).getAttributeDifferences().contains( difference ) ) {
				return true;
			}
		}
		return false;
	}

	private static InsertedDeletedElementDifference insertedDeleted( final ElementDifference difference ) {
		return (InsertedDeletedElementDifference) difference.getIdentifyingAttributesDifference();
	}

	/**
	 * Lets add and remove of AttributeChanges be passed as method references taking the changes
	 * and both keys.
	 */
	private interface AttributeChangeOperation {
		void accept( AttributeChanges changes, IdentifyingAttributes attributes, AttributeDifference difference );
	}
}
