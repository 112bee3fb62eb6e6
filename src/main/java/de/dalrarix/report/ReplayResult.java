/*
 * Collects the results of one replay, one entry per suite in the order added, stored as an XML
 * root element whose entries appear as suite elements. It passes a fixed format version to
 * Persistable.
 */
package de.dalrarix.report;

import de.dalrarix.persistence.Persistable;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The result of a replay, one entry per replayed suite; saved as {@code replay.result} and opened
 * by the review.
 */
@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD )
public class ReplayResult extends Persistable {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed to Persistable by every constructor, including the one JAXB uses.
	 */
	private static final int VERSION = 1;

	@XmlElement( name = "suite" )
	private final List<SuiteReplayResult> suiteReplayResults = new ArrayList<>();

	public ReplayResult() {
		super( VERSION );
	}

	public ReplayResult( final SuiteReplayResult suiteReplayResult ) {
		this();
		addSuite( suiteReplayResult );
	}

	public void addSuite( final SuiteReplayResult suiteReplayResult ) {
		suiteReplayResults.add( suiteReplayResult );
	}

	/**
	 * Returns the live list, so changes made through it alter this result.
	 */
	public List<SuiteReplayResult> getSuiteReplayResults() {
		return suiteReplayResults;
	}
}
