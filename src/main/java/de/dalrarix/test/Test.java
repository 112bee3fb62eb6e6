/*
 * Holds, as a persistable object bound to XML, the ordered relative paths of the action sequences
 * that make up a test.
 */
package de.dalrarix.test;

import de.dalrarix.persistence.Persistable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD )
public class Test extends Persistable {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed to the Persistable constructor as the version of this stored format.
	 */
	private static final int PERSISTENCE_VERSION = 2;

	@XmlElement( name = "relativeActionSequencePath" )
	private final List<String> relativeActionSequencePaths;

	/**
	 * No-argument constructor for JAXB, which then fills the field directly because access is by
	 * field.
	 */
	@SuppressWarnings( "unused" )
	private Test() {
		this( new ArrayList<String>() );
	}

	public Test( final List<String> relativeActionSequencePaths ) {
		super( PERSISTENCE_VERSION );
		this.relativeActionSequencePaths = relativeActionSequencePaths;
	}

	public List<String> getRelativeActionSequencePaths() {
		// Callers get a read-only view, but the list behind it is the one handed to the
		// constructor, not a copy.
		return Collections.unmodifiableList( relativeActionSequencePaths );
	}

}
