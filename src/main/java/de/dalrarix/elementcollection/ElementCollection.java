/*
 * JAXB-persisted set of elements. Membership is checked by comparing identifying attributes rather
 * than whole elements, so an element whose other attributes changed still counts as contained.
 */
package de.dalrarix.elementcollection;

import de.dalrarix.persistence.Persistable;
import de.dalrarix.ui.actions.ActionIdentifyingAttributes;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A saved selection of components (black-, white- or ignore list), each kept as its element.
 */
@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD )
public class ElementCollection extends Persistable {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed to the Persistable constructor as the version of this stored format.
	 */
	private static final int VERSION = 1;

	/**
	 * Written as repeated element entries. getElements hands out this set itself, so changes a
	 * caller makes alter the collection.
	 */
	@XmlElement( name = "element" )
	private final Set<Element> elements = new HashSet<>();

	public ElementCollection() {
		super( VERSION );
	}

	public Set<Element> getElements() {
		return elements;
	}

	public void addAll( final Collection<Element> elements ) {
		this.elements.addAll( elements );
	}

	public boolean contains( final ActionIdentifyingAttributes attributes ) {
		return contains( attributes.getIdentifyingAttributes() );
	}

	public boolean contains( final Element element ) {
		return contains( element.getIdentifyingAttributes() );
	}

	/**
	 * A linear scan that compares identifying attributes, so each lookup costs the size of the
	 * set; the hash set does not speed it up.
	 */
	private boolean contains( final IdentifyingAttributes identifyingAttributes ) {
		return elements.stream().anyMatch( e -> e.getIdentifyingAttributes().equals( identifyingAttributes ) );
	}
}
