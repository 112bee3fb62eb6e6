/*
 * Opens nothing itself: it wraps the file in a TableDataSourceConnection, which reads on
 * readRecords.
 */
package de.dalrarix.execution.csv;

import java.io.File;

public class CsvDataSource implements DataSource {
	@Override
	public DataSourceConnection<NamedDataRecord> connect( File file ) {
		return new TableDataSourceConnection( file );
	}

}
