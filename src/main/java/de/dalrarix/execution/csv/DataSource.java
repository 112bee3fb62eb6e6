/*
 * Turns a file into a connection from which named records are read.
 */
package de.dalrarix.execution.csv;

import java.io.File;

public interface DataSource {

	DataSourceConnection<NamedDataRecord> connect( File file );

}
