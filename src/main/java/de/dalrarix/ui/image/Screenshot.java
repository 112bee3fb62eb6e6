/*
 * Holds a PNG image's bytes with a prefix and supports Java serialization and JAXB field access.
 * Equality and hash depend only on the bytes, so two screenshots with the same bytes but different
 * prefixes are equal.
 */
package de.dalrarix.ui.image;

import java.io.Serializable;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * An image as PNG bytes, with a prefix that names what it shows (used for file names).
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class Screenshot implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute
	private final String persistenceIdPrefix;

	@XmlElement
	private final byte[] binaryData;

	@SuppressWarnings( "unused" )
	private Screenshot() {
		// JAXB needs a no-argument constructor to create the object before it fills the final
		// fields from the XML.
		this( null, null );
	}

	public Screenshot( final String persistenceIdPrefix, final byte[] binaryData ) {
		this.persistenceIdPrefix = persistenceIdPrefix;
		this.binaryData = binaryData;
	}

	public String getPersistenceIdPrefix() {
		return persistenceIdPrefix;
	}

	/**
	 * Returns the internal array itself, so changes made by a caller alter this screenshot and its
	 * hash.
	 */
	public byte[] getBinaryData() {
		return binaryData;
	}

	@Override
	public boolean equals( final Object other ) {
		// The prefix is not compared, which keeps equals consistent with hashCode.
		return other instanceof Screenshot && Arrays.equals( binaryData, ((Screenshot) other).binaryData );
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode( binaryData );
	}

	@Override
	public String toString() {
		return "Screenshot " + persistenceIdPrefix;
	}
}
