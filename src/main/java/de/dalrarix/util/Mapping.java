/*
 * Holds one key and one value, both set once in the constructor; either may be null.
 */
package de.dalrarix.util;

public class Mapping<K, V> {

	private final K key;
	private final V value;

	public Mapping( final K key, final V value ) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}
}
