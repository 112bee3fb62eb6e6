/*
 * Builds a left and a right text for two values and abbreviates them so that the differing middle
 * is shown with at most 20 characters of shared context on each side. The constructor first
 * renders each side with describeDifference, then computes the common prefix and, from it, the
 * common suffix; describeLeft and describeRight splice prefix, middle and suffix together.
 */
package de.dalrarix.ui.diff;

import java.awt.Rectangle;

/**
 * Describes the difference between two strings by trying to abbreviate them if they are too long (<code>> 20</code>).
 */
public class StringDifference {

	private final String commonPrefix;
	private final String leftDifference;
	private final String rightDifference;
	private final String commonSuffix;

	public StringDifference( final Object expected, final Object actual ) {
		// Order matters: computeCommonPrefix reads both texts, and computeCommonSuffix needs the
		// prefix so the suffix cannot overlap it.
		leftDifference = describeDifference( expected, actual );
		rightDifference = describeDifference( actual, expected );
		commonPrefix = computeCommonPrefix();
		commonSuffix = computeCommonSuffix( commonPrefix );
	}

	/**
	 * A null left value gives "". For rectangles (0,0,10,5) against (0,0,12,5) the result is
	 * "width=10, " with the trailing separator kept; equal rectangles give "".
	 */
	public static String describeDifference( final Object leftValue, final Object rightValue ) {
		if ( leftValue == null ) {
			return "";
		}

		if ( leftValue instanceof Rectangle && rightValue instanceof Rectangle ) {
			final Rectangle expectedBounds = (Rectangle) leftValue;
			// Between two Rectangle values only the coordinates that differ are listed, with the
			// left value's numbers; against null or another type the left value's text is shown.
			final Rectangle actualBounds = (Rectangle) rightValue;

			String difference = "";
			if ( expectedBounds.x != actualBounds.x ) {
				difference += "x=" + expectedBounds.x + ", ";
			}
			if ( expectedBounds.y != actualBounds.y ) {
				difference += "y=" + expectedBounds.y + ", ";
			}
			if ( expectedBounds.width != actualBounds.width ) {
				difference += "width=" + expectedBounds.width + ", ";
			}
			if ( expectedBounds.height != actualBounds.height ) {
				difference += "height=" + expectedBounds.height;
			}

			return difference;
		} else {
			return leftValue.toString();
		}
	}

	public String describeLeft() {
		// Equal texts have no differing middle, so the text is only truncated.
		if ( leftDifference.equals( rightDifference ) ) {
			return abbreviateEnd( leftDifference );
		} else {
			final String abbreviatedCommonStart = abbreviateCommonPrefix();
			final String abbreviatedCommonEnd = abbreviateEnd( commonSuffix );
			// With no shared context at either end, the full text is truncated instead of spliced.
			if ( abbreviatedCommonStart.isEmpty() && abbreviatedCommonEnd.isEmpty() ) {
				return abbreviateEnd( leftDifference );
			} else {
				final String difference = extractMiddle( leftDifference );
				// Example: "abcXdef" against "abcYdef" gives "abc" + "X" + "def".
				return abbreviatedCommonStart + difference + abbreviatedCommonEnd;
			}
		}
	}

	public String describeRight() {
		if ( rightDifference.equals( leftDifference ) ) {
			return abbreviateEnd( rightDifference );
		} else {
			final String abbreviatedCommonStart = abbreviateCommonPrefix();
			final String abbreviatedCommonEnd = abbreviateEnd( commonSuffix );
			if ( abbreviatedCommonStart.isEmpty() && abbreviatedCommonEnd.isEmpty() ) {
				return abbreviateEnd( rightDifference );
			} else {
				final String difference = extractMiddle( rightDifference );
				return abbreviatedCommonStart + difference + abbreviatedCommonEnd;
			}
		}
	}

	private String abbreviateEnd( final String value ) {
		// A 25 character text becomes its first 20 characters followed by "...".
		return value.length() <= 20 ? value : value.substring( 0, 20 ) + "...";
	}

	private String abbreviateCommonPrefix() {
		// Keeps the last 20 characters, those next to the difference, behind "...".
		return commonPrefix.length() <= 20 ? commonPrefix
				: "..." + commonPrefix.substring( commonPrefix.length() - 20 );
	}

	private String computeCommonPrefix() {
		final int minimumLength = Math.min( leftDifference.length(), rightDifference.length() );
		for ( int i = 0; i < minimumLength; i++ ) {
			if ( leftDifference.charAt( i ) != rightDifference.charAt( i ) ) {
				return leftDifference.substring( 0, i );
			}
		}
		// The whole shorter text is returned when it is a prefix of the other.
		return leftDifference.substring( 0, minimumLength );
	}

	private String computeCommonSuffix( final String prefix ) {
		// The bound keeps the suffix within what remains after the prefix. Example: "abcXdef" and
		// "abcYdef" with prefix "abc" leave 4 each, so i runs 0 to 3; "f", "e", "d" match, X and Y
		// differ, and the suffix is "def".
		final int maximumSuffixLength = Math.min( leftDifference.length() - prefix.length(),
				rightDifference.length() - prefix.length() ) - 1;
		int posFromEnd = 0;
		for ( int i = 0; i <= maximumSuffixLength; i++ ) { // Operate < diff length
			if ( leftDifference.charAt( leftDifference.length() - 1 - i ) != rightDifference
					.charAt( rightDifference.length() - 1 - i ) ) {
				break;
			}
			posFromEnd = i + 1;
		}
		return leftDifference.substring( leftDifference.length() - posFromEnd );
	}

	private String extractMiddle( final String origin ) {
		// Takes the text between prefix and suffix, which both fit in the value thanks to the
		// suffix bound.
		return "" + origin.substring( commonPrefix.length(), origin.length() - commonSuffix.length() ) + "";
	}

}
