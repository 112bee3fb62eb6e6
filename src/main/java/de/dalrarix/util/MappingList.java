/*
 * Keeps an ordered list of key/value Mapping pairs that also behaves as a raw java.util.List. The
 * List methods get, set, add and remove delegate to the typed mapping methods on the same backing
 * ArrayList.
 */
package de.dalrarix.util;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MappingList<K, V> extends AbstractList {
	private final ArrayList<Mapping<K, V>> mappings = new ArrayList<>();

	public MappingList() {

	}

	/**
	 * Pairs are added in the map's iteration order, for example sorted for a TreeMap.
	 */
	public MappingList( final Map<K, V> map ) {
		for ( final Map.Entry<K, V> entry : map.entrySet() ) {
			addMapping( entry.getKey(), entry.getValue() );
		}
	}

	public Mapping<K, V> getMapping( final int i ) {
		return mappings.get( i );
	}

	@Override
	public int size() {
		return mappings.size();
	}

	public Mapping<K, V> setMapping( final int i, final Mapping<K, V> m ) {
		return mappings.set( i, m );
	}

	public void insertMapping( final int i, final Mapping<K, V> m ) {
		mappings.add( i, m );
	}

	public Mapping<K, V> removeMapping( final int i ) {
		return mappings.remove( i );
	}

	public void addMapping( final K k, final V v ) {
		mappings.add( new Mapping<>( k, v ) );
	}

	/**
	 * Returns a new list on each call, so editing it leaves the mappings unchanged.
	 */
	public List<K> getKeys() {
		final List<K> rs = new ArrayList<>();
		for ( final Mapping<K, V> m : mappings ) {
			rs.add( m.getKey() );
		}
		return rs;
	}

	public List<V> getValues() {
		final List<V> rs = new ArrayList<>();
		for ( final Mapping<K, V> m : mappings ) {
			rs.add( m.getValue() );
		}
		return rs;
	}

	@Override
	public Object remove( final int index ) {
		return removeMapping( index );
	}

	@Override
	public void add( final int index, final Object element ) {
		// Elements must be Mapping instances, or the cast throws ClassCastException. add(Object)
		// from AbstractList ends here with index size(), which appends.
		insertMapping( index, (Mapping<K, V>) element );
	}

	@Override
	public Object set( final int index, final Object element ) {
		return setMapping( index, (Mapping<K, V>) element );
	}

	@Override
	public Object get( final int index ) {
		return getMapping( index );
	}

}
