/*
 * Wraps an optional state difference so a replay result can hold it as one JAXB-mapped field; get
 * returns null when none was given.
 */
package de.dalrarix.report.action;

import de.dalrarix.ui.diff.StateDifference;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The difference between the expected and the actual state of an action, or none.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class DifferenceRetriever implements Serializable {

	private static final long serialVersionUID = 1L;

	private final StateDifference stateDifference;

	/**
	 * Serves JAXB and empty(); both leave the difference null, which callers treat as no
	 * differences.
	 */
	private DifferenceRetriever() {
		this( null );
	}

	private DifferenceRetriever( final StateDifference stateDifference ) {
		this.stateDifference = stateDifference;
	}

	public static DifferenceRetriever empty() {
		return new DifferenceRetriever();
	}

	public static DifferenceRetriever of( final StateDifference stateDifference ) {
		return new DifferenceRetriever( stateDifference );
	}

	public StateDifference get() {
		return stateDifference;
	}
}
