/*
 * Describes how one element differs and, recursively, how its children differ, forming a tree that
 * mirrors the compared elements. The identity slot holds either changed identifying attributes or
 * an insertion or deletion, and the attribute slot holds the other differences; an empty slot is
 * null. Flattening walks the tree parents first. Marking a screenshot uses the flattened list,
 * with an optional filter, to frame each element that still differs.
 */
package de.dalrarix.ui.diff;

import de.dalrarix.recheck.ignore.Filter;
import de.dalrarix.ui.descriptors.AttributeUtil;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.image.ImageUtils;
import de.dalrarix.ui.image.Screenshot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

/**
 * The differences of one element (identity, attributes) and of its children. The element is kept without children:
 * the expected one, or the actual one if it was inserted.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class ElementDifference implements Difference {

	private static final long serialVersionUID = 1L;

	@XmlElement
	private final Element element;
	/**
	 * The XML element name records which LeafDifference type is stored, so it reads back as the
	 * same class.
	 */
	@XmlElements( {
			@XmlElement( name = "identifyingAttributesDifference", type = IdentifyingAttributesDifference.class ),
			@XmlElement( name = "insertedDeletedElementDifference", type = InsertedDeletedElementDifference.class ) } )
	private final LeafDifference identifyingAttributesDifference;
	@XmlElement
	private final AttributesDifference attributesDifference;
	@XmlElement( name = "childDifference" )
	private final List<ElementDifference> childDifferences;

	@SuppressWarnings( "unused" )
	private ElementDifference() {
		this( null, null, null, new ArrayList<>() );
	}

	public ElementDifference( final Element element, final LeafDifference identifyingAttributesDifference,
			final AttributesDifference attributesDifference, final List<ElementDifference> childDifferences ) {
		// Keeps a copy without children, so the subtree appears only through childDifferences and
		// is not stored twice; a null element stays null.
		this.element = element == null ? null
				: new Element( element.getIdentifyingAttributes(), element.getAttributes(), Collections.emptyList(),
						element.getScreenshot() );
		this.identifyingAttributesDifference = identifyingAttributesDifference;
		this.attributesDifference = attributesDifference;
		// The child list is copied, and the getter returns this copy.
		this.childDifferences = new ArrayList<>( childDifferences );
	}

	public Element getElement() {
		return element;
	}

	public IdentifyingAttributes getIdentifyingAttributes() {
		return element.getIdentifyingAttributes();
	}

	public LeafDifference getIdentifyingAttributesDifference() {
		return identifyingAttributesDifference;
	}

	public AttributesDifference getAttributesDifference() {
		return attributesDifference;
	}

	public boolean hasIdentAttributesDifference() {
		// Returns false for insertions and deletions, which share this slot.
		return identifyingAttributesDifference instanceof IdentifyingAttributesDifference;
	}

	public boolean hasAttributesDifference() {
		return attributesDifference != null;
	}

	public boolean isInsertion() {
		// The cast holds because isInsertionOrDeletion is checked first and && stops when it is
		// false.
		return isInsertionOrDeletion() && ((InsertedDeletedElementDifference) identifyingAttributesDifference).isInserted();
	}

	public boolean isDeletion() {
		return isInsertionOrDeletion()
				&& !((InsertedDeletedElementDifference) identifyingAttributesDifference).isInserted();
	}

	public boolean isInsertionOrDeletion() {
		return identifyingAttributesDifference instanceof InsertedDeletedElementDifference;
	}

	/**
	 * @return the differences of this element itself, without those of its children
	 */
	public Collection<Difference> getImmediateDifferences() {
		// The identity difference comes first, then the attributes; an element with only changed
		// children yields an empty collection.
		final List<Difference> differences = new ArrayList<>();
		if ( identifyingAttributesDifference != null ) {
			differences.add( identifyingAttributesDifference );
		}
		if ( attributesDifference != null ) {
			differences.add( attributesDifference );
		}
		return differences;
	}

	public List<ElementDifference> getChildDifferences() {
		return childDifferences;
	}

	/**
	 * @return this and every descendant difference that has immediate differences, parents first
	 */
	public List<ElementDifference> getElementDifferences() {
		final List<ElementDifference> differences = new ArrayList<>();
		// An element is listed only for its own differences, but its children are searched in any
		// case, so a changed grandchild under an unchanged child still appears.
		if ( !getImmediateDifferences().isEmpty() ) {
			differences.add( this );
		}
		for ( final ElementDifference child : childDifferences ) {
			differences.addAll( child.getElementDifferences() );
		}
		return differences;
	}

	/**
	 * @return the identifying and other attribute differences that the filter (if any) does not match
	 */
	public List<AttributeDifference> getAttributeDifferences( final Filter filter ) {
		final List<AttributeDifference> differences = new ArrayList<>();
		// Only the identifying-attribute kind contributes here; insertions and deletions add no
		// attribute differences.
		if ( hasIdentAttributesDifference() ) {
			differences
					.addAll( ((IdentifyingAttributesDifference) identifyingAttributesDifference).getAttributeDifferences() );
		}
		if ( attributesDifference != null ) {
			differences.addAll( attributesDifference.getAttributeDifferences() );
		}
		if ( filter != null ) {
			// The filter is given the childless copy of the element and each difference in turn,
			// and the matched ones are dropped.
			differences.removeIf( difference -> filter.matches( element, difference ) );
		}
		return differences;
	}

	/**
	 * @return the screenshot with every element that has unfiltered differences framed
	 */
	public Screenshot mark( final Screenshot screenshot, final Filter filter ) {
		Screenshot marked = screenshot;
		for ( final ElementDifference difference : getElementDifferences() ) {
			// Inserted and deleted elements are framed whatever the filter says; others are framed
			// only if some difference survives it. Each call to ImageUtils.mark receives the
			// previous call's result.
			if ( difference.isInsertionOrDeletion() || !difference.getAttributeDifferences( filter ).isEmpty() ) {
				marked = ImageUtils.mark( marked, AttributeUtil.getAbsoluteOutline( difference.getIdentifyingAttributes() ) );
			}
		}
		return marked;
	}

	@Override
	public boolean equals( final Object other ) {
		if ( !(other instanceof ElementDifference) ) {
			return false;
		}
		final ElementDifference difference = (ElementDifference) other;
		return Objects.equals( element, difference.element )
				&& Objects.equals( identifyingAttributesDifference, difference.identifyingAttributesDifference )
				&& Objects.equals( attributesDifference, difference.attributesDifference )
				&& childDifferences.equals( difference.childDifferences );
	}

	@Override
	public int hashCode() {
		// Child differences are left out of the hash code; equal objects still get equal hashes,
		// because equality also demands equal children.
		return Objects.hash( element, identifyingAttributesDifference, attributesDifference );
	}

	@Override
	public String toString() {
		// Prints only the element, not its differences.
		return String.valueOf( element );
	}
}
