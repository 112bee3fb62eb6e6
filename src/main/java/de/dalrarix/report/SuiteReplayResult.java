/*
 * Holds the identity of one executed suite, its number and ground state, and the results of its
 * tests in the order added. Its counts are sums over those tests, so they reflect the tests as
 * they are when called.
 */
package de.dalrarix.report;

import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.ui.descriptors.GroundState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The results of the tests of one replayed executable suite.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class SuiteReplayResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String suiteName;
	private final String execSuiteUuid;
	private final int suiteNr;
	private final GroundState groundState;

	@XmlElement( name = "test" )
	private final List<TestReplayResult> testReplayResults = new ArrayList<>();

	/**
	 * JAXB needs a no-argument constructor and sets the final fields by reflection afterwards.
	 */
	@SuppressWarnings( "unused" )
	private SuiteReplayResult() {
		suiteName = null;
		execSuiteUuid = null;
		suiteNr = 0;
		groundState = null;
	}

	public SuiteReplayResult( final ExecutableSuite suite, final int suiteNr, final GroundState groundState ) {
		suiteName = suite.getName();
		execSuiteUuid = suite.getUuid();
		this.suiteNr = suiteNr;
		this.groundState = groundState;
	}

	public void addTest( final TestReplayResult testReplayResult ) {
		testReplayResults.add( testReplayResult );
	}

	public String getSuiteName() {
		return suiteName;
	}

	public String getExecSuiteUuid() {
		return execSuiteUuid;
	}

	public List<TestReplayResult> getTestReplayResults() {
		return testReplayResults;
	}

	public int getTestsWithChangesCount() {
		// Counts tests, not differences: a test with 5 differences and one with 0 give 1.
		return (int) testReplayResults.stream().filter( test -> test.getDifferencesCount() > 0 ).count();
	}

	public int getActionCount() {
		// Counts every action result of every test, including insertions and deletions.
		return testReplayResults.stream().mapToInt( test -> test.getActionReplayResults().size() ).sum();
	}

	public int getCheckedUiElementsCount() {
		// Elements are counted through the windows each action result keeps, so one element seen
		// after three actions counts three times.
		return testReplayResults.stream().mapToInt( TestReplayResult::getCheckedUiElementsCount ).sum();
	}

	public int getDifferencesCount() {
		return testReplayResults.stream().mapToInt( TestReplayResult::getDifferencesCount ).sum();
	}
}
