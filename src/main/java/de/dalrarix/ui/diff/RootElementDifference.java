/*
 * Ties the difference tree of one window to both of its screenshots and its title. Equality and
 * hash code consider only the tree and the title, so two results that differ only in their
 * screenshots are equal. The flattened list is recomputed from the tree on each call.
 */
package de.dalrarix.ui.diff;

import de.dalrarix.ui.image.Screenshot;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * The differences of one window, with its expected and actual screenshot.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class RootElementDifference implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement
	private final ElementDifference elementDifference;
	@XmlElement
	private final Screenshot expectedScreenshot;
	@XmlElement
	private final Screenshot actualScreenshot;
	@XmlAttribute
	private final String title;

	@SuppressWarnings( "unused" )
	private RootElementDifference() {
		// JAXB fills the fields from the XML after this empty construction.
		this( null, null, null, null );
	}

	public RootElementDifference( final ElementDifference elementDifference, final Screenshot expectedScreenshot,
			final Screenshot actualScreenshot, final String title ) {
		// Either screenshot is null when the window exists on only one side, as the finder builds
		// it.
		this.elementDifference = elementDifference;
		this.expectedScreenshot = expectedScreenshot;
		this.actualScreenshot = actualScreenshot;
		this.title = title;
	}

	public ElementDifference getElementDifference() {
		return elementDifference;
	}

	/**
	 * @return every element difference of the window, flattened, parents first
	 */
	public List<ElementDifference> getElementDifferences() {
		return elementDifference.getElementDifferences();
	}

	public Screenshot getExpectedScreenshot() {
		return expectedScreenshot;
	}

	public Screenshot getActualScreenshot() {
		return actualScreenshot;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean equals( final Object other ) {
		return other instanceof RootElementDifference
				&& Objects.equals( elementDifference, ((RootElementDifference) other).elementDifference )
				&& Objects.equals( title, ((RootElementDifference) other).title );
	}

	@Override
	public int hashCode() {
		return Objects.hash( elementDifference, title );
	}

	@Override
	public String toString() {
		// The text gives the title, then every flattened element difference, each printed as its
		// element.
		return title + ": " + getElementDifferences();
	}
}
