/*
 * Persistable, XML-bound snapshot of a suite ready for execution: a ground state, a summed
 * duration, an ordered list of recorded test sequences and a random UUID assigned when the suite
 * is built. Change sets are applied by position. A suite change set must carry this suite's UUID
 * as its path, and its i-th test change set is applied to the i-th test. The result is a new
 * suite, and this one is left as it is.
 */
package de.dalrarix.suite;

import com.google.common.base.Objects;

import de.dalrarix.persistence.Persistable;
import de.dalrarix.ui.actions.ActionStateSequence;
import de.dalrarix.ui.descriptors.GroundState;
import de.dalrarix.ui.review.SuiteChangeSet;
import de.dalrarix.ui.review.TestChangeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD )
public class ExecutableSuite extends Persistable {
	private static final long serialVersionUID = 4L;

	/**
	 * Format version handed to the Persistable base by both constructors.
	 */
	private static final int VERSION = 22;

	@XmlElement
	private final List<ActionStateSequence> tests = new ArrayList<ActionStateSequence>();

	@XmlElement
	private final GroundState groundState;

	@XmlElement
	private final long sumDuration;

	@XmlAttribute
	private final String uuid;

	private String name;

	/**
	 * Used by JAXB, which fills the final fields directly from XML because field access is
	 * configured above.
	 */
	@SuppressWarnings( "unused" )
	private ExecutableSuite() {
		super( VERSION );
		groundState = null;
		sumDuration = 0;
		uuid = null;
	}

	public ExecutableSuite( final GroundState groundState, final long sumDuration,
			final List<ActionStateSequence> tests ) {
		super( VERSION );
		this.groundState = groundState;
		this.sumDuration = sumDuration;
		this.uuid = UUID.randomUUID().toString();

		addTests( tests );
	}

	/**
	 * Returns the internal list itself, so additions or removals by a caller change this suite.
	 */
	public List<ActionStateSequence> getTests() {
		return tests;
	}

	public void addTests( final List<ActionStateSequence> tests ) {
		this.tests.addAll( tests );
	}

	public String getName() {
		return name;
	}

	public void setName( final String name ) {
		this.name = name;
	}

	public GroundState getGroundState() {
		return groundState;
	}

	public long getSumDuration() {
		return sumDuration;
	}

	/**
	 * The path must equal this suite's uuid. Because the returned suite gets a fresh UUID, a
	 * change set built against the old suite is rejected by the new one. The name field is not
	 * copied into the result.
	 */
	public ExecutableSuite applyChangeSet( final SuiteChangeSet changeSet )
			throws ExecutionSuitesDoNotMatchException {
		if ( !Objects.equal( changeSet.getPath(), uuid ) ) {
			throw new ExecutionSuitesDoNotMatchException( uuid, changeSet.getPath() );
		}

		final List<ActionStateSequence> changedTests = new ArrayList<ActionStateSequence>();
		for ( int i = 0; i < tests.size(); i++ ) {
			changedTests.add( applyChangeSet( tests.get( i ), changeSet.getTestChangeSet( i ) ) );
		}
		return new ExecutableSuite( groundState, sumDuration, changedTests );
	}

	/**
	 * A null test change set means the test at that index has no changes, and the test is reused
	 * unchanged.
	 */
	private static ActionStateSequence applyChangeSet( final ActionStateSequence test, final TestChangeSet changeSet ) {
		if ( changeSet != null ) {
			return test.applyChanges( changeSet );
		}
		return test;
	}

	public String getUuid() {
		return uuid;
	}

}
