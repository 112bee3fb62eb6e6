package de.dalrarix.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Offers utility methods for working with strings and string representations */
public class StringUtils {

	/**
	 * Returns a string with the unique elements of the list, split with
	 * String.split(", ").
	 *
	 * @param like
	 *            eg. "[[1, 2, 2, 3, 4], [1, 2, 3], [3, 4, 5]]"
	 * @return like "[1, 2, 3, 4, 5]"
	 */
	public static String toUniqueString( final Collection<?> like ) {
		// A HashSet removes duplicates but does not keep order, so the output order may differ
		// from the example.
		final Set<String> result = new HashSet<>();
		for ( final Object o : like ) {
			result.addAll( splitItems( o ) );
		}
		return result.toString();
	}

	/**
	 * Returns a string according to {@link StringUtils#toUniqueString(Collection)}.
	 *
	 * @param like
	 *            eg. {[1, 2], [2, 3]}
	 * @return the unique elements eg. "[1, 2, 3]"
	 */
	public static String toUniqueString( final Object[] like ) {
		return toUniqueString( Arrays.asList( like ) );
	}

	static List<String> splitItems( final Object o ) {
		// Nesting is flattened by dropping all brackets, so elements that themselves contain
		// brackets or ", " are split too.
		return Arrays.asList( o.toString().replaceAll( "\\[", "" ).replaceAll( "\\]", "" ).split( ", " ) );
	}

}
