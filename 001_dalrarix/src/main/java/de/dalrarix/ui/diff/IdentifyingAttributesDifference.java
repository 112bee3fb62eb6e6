package de.dalrarix.ui.diff;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The differing identifying attributes of an element that was matched nonetheless.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class IdentifyingAttributesDifference extends AttributesDifference implements LeafDifference {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings( "unused" )
	private IdentifyingAttributesDifference() {
		this( new ArrayList<>() );
	}

	public IdentifyingAttributesDifference( final List<AttributeDifference> attributeDifferences ) {
		super( attributeDifferences );
	}
}
