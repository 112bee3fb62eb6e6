/*
 * Adds a fixed name to DataRecordImpl; values stay read-only through the parent, and the name may
 * be null.
 */
package de.dalrarix.execution.csv;

import java.util.Map;

public class NamedDataRecordImpl extends DataRecordImpl implements NamedDataRecord {

	private final String name;

	public NamedDataRecordImpl( String name, Map<String, String> values ) {
		super( values );
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

}
