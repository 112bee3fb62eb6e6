/*
 * A node of an element tree that holds identifying attributes, other attributes, children and an
 * optional screenshot. equals requires the exact same class and compares all children recursively.
 * hashCode uses only the identifying attributes. This stays consistent with equals, because equal
 * elements always have equal identifying attributes. toString shows only the identifying
 * attributes.
 */
package de.dalrarix.ui.descriptors;

import de.dalrarix.ui.image.Screenshot;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * One element of a window tree: what identifies it, its other attributes, its children and (for windows) a
 * screenshot. Equal elements have equal attributes and children; the screenshot does not count.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class Element implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement
	private final IdentifyingAttributes identifyingAttributes;
	@XmlElement
	private final Attributes attributes;
	@XmlElement( name = "containedElement" )
	private final List<Element> containedElements;
	@XmlElement
	private final Screenshot screenshot;

	protected Element() {
		// Starts with a non-null, mutable child list for JAXB to fill.
		this( null, null, new ArrayList<>(), null );
	}

	public Element( final IdentifyingAttributes identifyingAttributes, final Attributes attributes,
			final List<Element> containedElements, final Screenshot screenshot ) {
		this.identifyingAttributes = identifyingAttributes;
		this.attributes = attributes;
		// The list is copied, so later changes to the caller's list do not reach this element. The
		// getter returns the internal copy itself.
		this.containedElements = new ArrayList<>( containedElements );
		this.screenshot = screenshot;
	}

	public IdentifyingAttributes getIdentifyingAttributes() {
		return identifyingAttributes;
	}

	public Attributes getAttributes() {
		return attributes;
	}

	public List<Element> getContainedElements() {
		return containedElements;
	}

	public Screenshot getScreenshot() {
		return screenshot;
	}

	@Override
	public boolean equals( final Object other ) {
		// Checks for the exact class, so a RootElement is never equal to a plain Element with the
		// same content.
		if ( other == null || other.getClass() != getClass() ) {
			return false;
		}
		final Element element = (Element) other;
		return Objects.equals( identifyingAttributes, element.identifyingAttributes )
				&& Objects.equals( attributes, element.attributes )
				&& containedElements.equals( element.containedElements );
	}

	@Override
	public int hashCode() {
		return Objects.hashCode( identifyingAttributes );
	}

	@Override
	public String toString() {
		// Yields "null" when there are no identifying attributes.
		return String.valueOf( identifyingAttributes );
	}
}
