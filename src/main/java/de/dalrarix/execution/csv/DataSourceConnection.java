/*
 * Reads all records of a source at once, or fails with IOException.
 */
package de.dalrarix.execution.csv;

import java.io.IOException;
import java.util.List;

public interface DataSourceConnection<T extends DataRecord> {

	List<T> readRecords() throws IOException;

}
