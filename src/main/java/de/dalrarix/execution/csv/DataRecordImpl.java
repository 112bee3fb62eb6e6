/*
 * Holds a record's values behind a read-only map; lookups of absent names return null.
 */
package de.dalrarix.execution.csv;

import java.util.Collections;
import java.util.Map;

public class DataRecordImpl implements DataRecord {

	private final Map<String, String> values;

	public DataRecordImpl( Map<String, String> values ) {
		// A view, not a copy: later changes to the passed map still show through.
		this.values = Collections.unmodifiableMap( values );
	}

	@Override
	public String getValue( String name ) {
		return values.get( name );
	}

}
