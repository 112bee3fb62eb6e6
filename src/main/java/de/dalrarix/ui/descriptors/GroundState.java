package de.dalrarix.ui.descriptors;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The state of the environment that a sequence starts from; it holds nothing yet.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class GroundState implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All ground states are equal because there is nothing to compare. hashCode is constant so
	 * that it agrees with equals.
	 */
	@Override
	public boolean equals( final Object other ) {
		return other instanceof GroundState;
	}

	@Override
	public int hashCode() {
		return 1;
	}
}
