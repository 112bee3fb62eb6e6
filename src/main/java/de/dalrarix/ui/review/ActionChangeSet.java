/*
 * Collects four kinds of accepted changes for one state: differences in identifying attributes,
 * differences in other attributes, inserted elements, and deleted elements given by their
 * identifying attributes. The two AttributeChanges objects are handed out directly for callers to
 * fill. Insertions and deletions go through the add, remove and contains methods, and isEmpty
 * reports whether any of the four holds an entry.
 */
package de.dalrarix.ui.review;

import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;

import java.util.HashSet;
import java.util.Set;

/**
 * The differences accepted for one state (of one action, or the initial state of a test), to be
 * applied to the state file at {@link #getStateFilePath()}.
 */
public class ActionChangeSet {

	private final String description;
	private final String stateFilePath;

	/**
	 * Identifying-attribute differences are kept apart from the other attribute differences, so
	 * each kind can be applied on its own.
	 */
	private final AttributeChanges identAttributeChanges = new AttributeChanges();
	private final AttributeChanges attributesChanges = new AttributeChanges();
	/**
	 * These are sets, so adding the same element twice has no effect. Membership depends on the
	 * equals and hashCode of Element and IdentifyingAttributes.
	 */
	private final Set<Element> insertedChanges = new HashSet<>();
	private final Set<IdentifyingAttributes> deletedChanges = new HashSet<>();

	public ActionChangeSet( final String description, final String stateFilePath ) {
		this.description = description;
		this.stateFilePath = stateFilePath;
	}

	public String getDescription() {
		return description;
	}

	public String getStateFilePath() {
		return stateFilePath;
	}

	public AttributeChanges getIdentAttributeChanges() {
		return identAttributeChanges;
	}

	public AttributeChanges getAttributesChanges() {
		return attributesChanges;
	}

	/**
	 * Returns the live set, so changes made through it are changes to this change set.
	 */
	public Set<Element> getInsertedChanges() {
		return insertedChanges;
	}

	public void addInsertChange( final Element inserted ) {
		insertedChanges.add( inserted );
	}

	public void removeInsertChange( final Element inserted ) {
		insertedChanges.remove( inserted );
	}

	public boolean containsInsertChange( final Element inserted ) {
		return insertedChanges.contains( inserted );
	}

	public void addDeletedChange( final IdentifyingAttributes deleted ) {
		deletedChanges.add( deleted );
	}

	public void removeDeletedChange( final IdentifyingAttributes deleted ) {
		deletedChanges.remove( deleted );
	}

	public boolean containsDeletedChange( final IdentifyingAttributes deleted ) {
		return deletedChanges.contains( deleted );
	}

	/**
	 * True only when none of the four collections holds an entry.
	 */
	public boolean isEmpty() {
		return identAttributeChanges.isEmpty() && attributesChanges.isEmpty() && insertedChanges.isEmpty()
				&& deletedChanges.isEmpty();
	}
}
