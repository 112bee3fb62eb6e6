/*
 * Tests GlobalIgnoreApplier through an AcceptableElementDifference for one button. Ignoring one
 * attribute difference must hide it for that button only and make the difference acceptable, and
 * unignoring brings it back; ignoring the whole element must hide all its attribute differences
 * while the other button's stay.
 */
package de.dalrarix.recheck.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.dalrarix.report.ActionReplayResult;
import de.dalrarix.review.AcceptableElementDifference;
import de.dalrarix.review.GlobalChangeSetApplier;
import de.dalrarix.review.ReviewFixture;
import de.dalrarix.ui.diff.AttributeDifference;
import de.dalrarix.ui.diff.ElementDifference;
import de.dalrarix.ui.review.ActionChangeSet;

import org.junit.Test;

public class GlobalIgnoreApplierTest {

	/**
	 * JUnit makes a new instance for each test, so each test starts with an empty applier and
	 * fresh differences.
	 */
	private final GlobalIgnoreApplier ignore = new GlobalIgnoreApplier();
	private final ActionReplayResult result = ReviewFixture.result();
	/**
	 * Two differences from the same result, one per button; only ok is wrapped below.
	 */
	private final ElementDifference ok = ReviewFixture.difference( result, "Window_0/JButton_0" );
	private final ElementDifference other = ReviewFixture.difference( result, "Window_0/JButton_1" );
	private final AcceptableElementDifference acceptable =
			new AcceptableElementDifference( ok, new ActionChangeSet( null, null ), new GlobalChangeSetApplier(), ignore );

	@Test
	public void an_ignored_attribute_hides_the_matching_difference_only() {
		// The first of ok's differences; the asserts at the end show there is exactly one.
		final AttributeDifference text = ok.getAttributeDifferences( null ).get( 0 );
		// With nothing ignored, ok still has a difference and is not acceptable.
		assertFalse( acceptable.isAcceptable( ignore ) );

		acceptable.ignoreDifference( text );

		assertTrue( acceptable.isIgnored( text ) );
		assertTrue( ok.getAttributeDifferences( ignore ).isEmpty() );
		assertTrue( acceptable.isAcceptable( ignore ) );
		// The other button's differences are the same with and without the applier.
		assertEquals( other.getAttributeDifferences( null ), other.getAttributeDifferences( ignore ) );

		acceptable.unignoreDifference( text );
		assertEquals( 1, ok.getAttributeDifferences( ignore ).size() );
	}

	@Test
	public void an_ignored_element_hides_all_its_differences() {
		// Marks the element in the applier itself, without going through acceptable.
		ignore.ignoreElement( ok.getElement() );

		assertTrue( acceptable.isAcceptable( ignore ) );
		assertTrue( ok.getAttributeDifferences( ignore ).isEmpty() );
		assertFalse( other.getAttributeDifferences( ignore ).isEmpty() );
	}
}
