package de.dalrarix.values;

import java.util.ArrayList;
import java.util.List;

/**
 * Random choices for generated actions, drawn from EvoSuite's seeded random source.
 */
public class Randomness {

	private static final int STRING_LENGTH = 10;

	private Randomness() {}

	/**
	 * @return a random element of the list, null for an empty list
	 */
	public static <T> T choice( final List<T> list ) {
		return list.isEmpty() ? null : org.evosuite.utils.Randomness.choice( list );
	}

	public static long getSeed() {
		return org.evosuite.utils.Randomness.getSeed();
	}

	public static int nextInt( final int max ) {
		return org.evosuite.utils.Randomness.nextInt( max );
	}

	public static boolean nextBoolean() {
		return org.evosuite.utils.Randomness.nextBoolean();
	}

	public static String nextString() {
		return org.evosuite.utils.Randomness.nextString( STRING_LENGTH );
	}

	/**
	 * @return at most maxCount elements of the list, in random order
	 */
	public static <T> List<T> randomSubset( final List<T> list, final int maxCount ) {
		final List<T> shuffled = new ArrayList<>( list );
		org.evosuite.utils.Randomness.shuffle( shuffled );
		// The list is shuffled as a private copy, so the caller's list is never reordered. A
		// negative maxCount makes subList throw.
		return shuffled.subList( 0, Math.min( maxCount, shuffled.size() ) );
	}

	/**
	 * @return at most maxCount different indexes below size, in random order
	 */
	public static List<Integer> randomIndexes( final int size, final int maxCount ) {
		// Example: randomIndexes(5, 3) yields three distinct values from 0 to 4, such as [3, 0,
		// 4]. A size of 0 yields an empty list.
		final List<Integer> indexes = new ArrayList<>();
		for ( int i = 0; i < size; i++ ) {
			indexes.add( i );
		}
		return randomSubset( indexes, maxCount );
	}
}
