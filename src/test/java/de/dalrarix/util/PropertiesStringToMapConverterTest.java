/*
 * Checks that the toString() form of a map, such as "{a=1, b=}", converts back to an equal map,
 * empty values included, and that "{}" gives an empty map.
 */
package de.dalrarix.util;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class PropertiesStringToMapConverterTest {

	@Test
	public void the_string_form_of_a_map_converts_back() {
		final Map<String, String> map = new TreeMap<>();
		map.put( "a", "1" );
		map.put( "b", "" );
		assertEquals( map, PropertiesStringToMapConverter.convert( map.toString() ) );
		assertEquals( Collections.emptyMap(), PropertiesStringToMapConverter.convert( "{}" ) );
	}
}
