/*
 * JAXB-persistable wrapper that holds a dropped object and returns it unchanged from getData.
 */
package de.dalrarix.swing.dnd.persistence.dropable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class DefaultDropable implements DragDropable {

	@XmlElement( name = "data" )
	private final Object data;

	// Used by JAXB
	@SuppressWarnings("unused")
	private DefaultDropable() {
		// JAXB sets the final field reflectively from the XML after this constructor runs.
		data = null;
	}

	public DefaultDropable( final Object data ) {
		this.data = data;
	}

	@Override
	public Object getData() {
		return data;
	}

}
