/*
 * A data record that also carries a name, such as a column header.
 */
package de.dalrarix.execution.csv;

public interface NamedDataRecord extends DataRecord {

	public String getName();

}
