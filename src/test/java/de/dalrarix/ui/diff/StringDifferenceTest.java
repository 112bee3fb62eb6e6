/*
 * Checks that a Rectangle compared against null is described by its toString(), and that the right
 * side reads empty for null and as the given text otherwise.
 */
package de.dalrarix.ui.diff;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;

import org.junit.Test;

public class StringDifferenceTest {

	@Test
	public void a_rectangle_against_null_or_another_type_is_described_by_its_text() {
		final Rectangle bounds = new Rectangle( 1, 2, 3, 4 );
		assertEquals( bounds.toString(), StringDifference.describeDifference( bounds, null ) );
		assertEquals( "", new StringDifference( bounds, null ).describeRight() );
		assertEquals( "none", new StringDifference( bounds, "none" ).describeRight() );
	}
}
