/*
 * Wraps one ElementDifference for review, sorting the attribute differences of its immediate
 * differences into identifying and other attributes. Accept, unaccept, ignore and unignore calls
 * for a single attribute difference are routed to the shared GlobalChangeSetApplier or
 * GlobalIgnoreApplier, and the list an attribute difference sits in decides which applier method
 * is called and which ActionChangeSet collection isAccepted queries. isAcceptable reads that
 * shared state back, together with a caller's Filter, to decide whether every difference is
 * covered.
 */
package de.dalrarix.review;

import de.dalrarix.recheck.ignore.Filter;
import de.dalrarix.review.GlobalChangeSetApplier;
import de.dalrarix.recheck.review.GlobalIgnoreApplier;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.diff.AttributeDifference;
import de.dalrarix.ui.diff.AttributesDifference;
import de.dalrarix.ui.diff.Difference;
import de.dalrarix.ui.diff.ElementDifference;
import de.dalrarix.ui.diff.IdentifyingAttributesDifference;
import de.dalrarix.ui.diff.InsertedDeletedElementDifference;
import de.dalrarix.ui.review.ActionChangeSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wraps an ElementDifference to allow accepting, unaccepting, ignoring and unignoring its attribute differences.
 */
public class AcceptableElementDifference {

	final private ElementDifference elementDifference;
	/**
	 * Both lists are filled once in the constructor and are unmodifiable.
	 */
	final private List<AttributeDifference> identAttributeDifferences;
	final private List<AttributeDifference> attributeDifferences;

	final private ActionChangeSet changeSet;
	final private GlobalChangeSetApplier changeSetApplier;
	final private GlobalIgnoreApplier ignoreApplier;

	/**
	 * A null of static type Filter, used only by the assertion in acceptEqualChanges.
	 */
	private static final Filter nullFilter = null;

	public AcceptableElementDifference( final ElementDifference elementDifference, final ActionChangeSet changeSet,
			final GlobalChangeSetApplier changeSetApplier, final GlobalIgnoreApplier ignoreApplier ) {
		this.elementDifference = elementDifference;
		this.changeSetApplier = changeSetApplier;
		this.ignoreApplier = ignoreApplier;

		final List<AttributeDifference> identAttributeDifferences = new ArrayList<>();
		final List<AttributeDifference> attributeDifferences = new ArrayList<>();

		// Difference kinds other than the two checked here add nothing to either list.
		for ( final Difference diff : elementDifference.getImmediateDifferences() ) {
			if ( diff instanceof IdentifyingAttributesDifference ) {
				identAttributeDifferences.addAll( ((IdentifyingAttributesDifference) diff).getAttributeDifferences() );
			}
			if ( diff instanceof AttributesDifference ) {
				attributeDifferences.addAll( ((AttributesDifference) diff).getAttributeDifferences() );
			}
		}

		this.identAttributeDifferences = Collections.unmodifiableList( identAttributeDifferences );
		this.attributeDifferences = Collections.unmodifiableList( attributeDifferences );

		this.changeSet = changeSet;
	}

	public ElementDifference getElementDifference() {
		return elementDifference;
	}

	/**
	 * A new mutable list on each call, identifying differences first; changing it does not affect
	 * this object.
	 */
	public List<AttributeDifference> getAllAttributeDifferences() {
		final List<AttributeDifference> allDifferences = new ArrayList<>();
		allDifferences.addAll( identAttributeDifferences );
		allDifferences.addAll( attributeDifferences );
		return allDifferences;
	}

	/**
	 * Checks if <b>all</b> differences are either accepted, ignored or filtered.
	 *
	 * @return <code>true</code> iff all differences are either accepted, ignored or filtered.
	 */
	public boolean isAcceptable( final Filter filter ) {
		// An element ignored as a whole is acceptable without any attribute check.
		if ( ignoreApplier.matches( getElementDifference().getElement() ) ) {
			return true;
		}
		// With no attribute differences the result stays true. The filter is consulted only for a
		// difference that is neither accepted nor ignored, and then must not be null. Example:
		// three differences, one accepted, one ignored and one matching neither nor the filter,
		// give false.
		boolean acceptable = true;
		for ( final AttributeDifference attributeDifference : getAllAttributeDifferences() ) {
			acceptable &= isAccepted( attributeDifference ) || isIgnored( attributeDifference )
					|| matchesFilter( attributeDifference, filter );
		}
		return acceptable;
	}

	public boolean isAccepted( final AttributeDifference attributeDifference ) {
		if ( isIdentAttributeDifference( attributeDifference ) ) {
			// The lookup key is the element's identifying attributes together with the difference
			// itself.
			return changeSet.getIdentAttributeChanges().contains( elementDifference.getIdentifyingAttributes(),
					attributeDifference );
		} else {
			return changeSet.getAttributesChanges().contains( elementDifference.getIdentifyingAttributes(),
					attributeDifference );
		}
	}

	public void acceptEqualChanges( final AttributeDifference attributeDifference ) {
		final IdentifyingAttributes identifyingAttributes = elementDifference.getIdentifyingAttributes();

		// Checked only when assertions are enabled: the difference must belong to this element,
		// taken unfiltered.
		assert elementDifference.getAttributeDifferences( nullFilter ).contains( attributeDifference );

		// Insertions and deletions are accepted for the whole element whatever attribute is
		// passed; an insertion is keyed by the actual element, which requires the identifying
		// difference to be an InsertedDeletedElementDifference.
		if ( elementDifference.isInsertion() ) {
			changeSetApplier.addChangeSetForAllEqualInsertedChanges(
					((InsertedDeletedElementDifference) elementDifference.getIdentifyingAttributesDifference())
							.getActual() );
		} else if ( elementDifference.isDeletion() ) {
			changeSetApplier.addChangeSetForAllEqualDeletedChanges( identifyingAttributes );
		} else if ( isIdentAttributeDifference( attributeDifference ) ) {
			changeSetApplier.addChangeSetForAllEqualIdentAttributeChanges( identifyingAttributes, attributeDifference );
		} else {
			changeSetApplier.createChangeSetForAllEqualAttributesChanges( identifyingAttributes, attributeDifference );
		}
	}

	/**
	 * Mirrors acceptEqualChanges branch by branch, so an acceptance is undone with the same key.
	 */
	public void unacceptEqualChanges( final AttributeDifference attributeDifference ) {
		final IdentifyingAttributes identifyingAttributes = elementDifference.getIdentifyingAttributes();

		if ( elementDifference.isInsertion() ) {
			changeSetApplier.removeChangeSetForAllEqualInsertedChanges(
					((InsertedDeletedElementDifference) elementDifference.getIdentifyingAttributesDifference())
							.getActual() );
		} else if ( elementDifference.isDeletion() ) {
			changeSetApplier.removeChangeSetForAllEqualDeletedChanges( identifyingAttributes );
		} else if ( isIdentAttributeDifference( attributeDifference ) ) {
			changeSetApplier.removeChangeSetForAllEqualIdentAttributeChanges( identifyingAttributes, attributeDifference );
		} else {
			changeSetApplier.removeChangeSetForAllEqualAttributesChanges( identifyingAttributes, attributeDifference );
		}
	}

	private boolean isIdentAttributeDifference( final AttributeDifference attributeDifference ) {
		// Containment uses equals. With assertions disabled, a difference in neither list counts
		// as non-identifying and takes the attributes branch.
		final boolean isIdentAttributeDiff = identAttributeDifferences.contains( attributeDifference );
		final boolean isAttributeDiff = attributeDifferences.contains( attributeDifference );
		assert isIdentAttributeDiff != isAttributeDiff : "attribute must exist in exact one of both lists";
		return isIdentAttributeDiff;
	}

	public boolean isIgnored( final AttributeDifference attributeDifference ) {
		// Ignoring is keyed by the element itself, not by its identifying attributes as acceptance
		// is.
		return ignoreApplier.matches( getElementDifference().getElement(), attributeDifference );
	}

	public void ignoreDifference( final AttributeDifference attributeDifference ) {
		ignoreApplier.ignoreAttribute( getElementDifference().getElement(), attributeDifference );
	}

	public void unignoreDifference( final AttributeDifference attributeDifference ) {
		ignoreApplier.unignoreAttribute( getElementDifference().getElement(), attributeDifference );
	}

	public boolean matchesFilter( final AttributeDifference attributeDifference, final Filter filter ) {
		return filter.matches( getElementDifference().getElement(), attributeDifference );
	}

}
