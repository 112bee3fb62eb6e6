package de.dalrarix.util;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Adapts an {@link ArrayList} to the {@link Set} interface. Organisation is identical to {@link ArrayList}. I.e. performance characteristics
 * of an {@link ArrayList} apply.
 *
 * @param <E>
 *            The type of elements in this set.
 */
public class ListSet<E> extends AbstractSet<E> implements Serializable, Set<E> {

	static final long serialVersionUID = 1L;

	private final List<E> values;

	/**
	 * Uses the given list directly, so a caller still holding it sees and affects this set.
	 */
	ListSet( final ArrayList<E> values ) {
		this.values = values;
	}

	public ListSet() {
		values = new ArrayList<>();
	}

	public ListSet( final Collection<? extends E> coll ) {
		values = new ArrayList<>();
		addAll( coll );
	}

	@Override
	public Iterator<E> iterator() {
		return values.iterator();
	}

	@Override
	public int size() {
		return values.size();
	}

	@Override
	public boolean isEmpty() {
		return values.isEmpty();
	}

	@Override
	public boolean contains( final Object value ) {
		return values.contains( value );
	}

	/**
	 * Linear scan with O(n) cost. An equal element is replaced in place by the new instance, yet
	 * false is returned because the size does not change.
	 */
	@Override
	public boolean add( final E value ) {
		for ( int i = 0; i < values.size(); i++ ) {
			final Object current = values.get( i );
			if ( value == null && current == null || current != null && current.equals( value ) ) {
				// already contained value -> replace
				values.set( i, value );
				return false;
			}
		}

		// new value -> add
		values.add( value );
		return true;
	}

	@Override
	public boolean remove( final Object value ) {
		// Removes at most one match, which is enough because add never stores duplicates.
		for ( int i = 0; i < values.size(); i++ ) {
			final Object current = values.get( i );
			if ( value == null && current == null || current != null && current.equals( value ) ) {
				// contained value -> remove
				values.remove( i );
				return true;
			}
		}
		// did not contain value
		return false;
	}

	@Override
	public void clear() {
		values.clear();
	}
}
