package de.dalrarix.persistence;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Base of everything saved and loaded through a {@link Persistence}; carries the format version.
 */
@XmlTransient
@XmlAccessorType( XmlAccessType.FIELD )
public abstract class Persistable implements Serializable {

	/**
	 * Fixed at 1 for Java serialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Written as an attribute of the root element under field access.
	 */
	@XmlAttribute
	private final int version;

	protected Persistable( final int version ) {
		this.version = version;
	}

}
