/*
 * Reads a semicolon-separated table column by column: the first column holds the value names, and
 * each further column becomes one named record whose name is its header cell. For example, a
 * header key;run1;run2 and a row user;alice;bob give record run1 with user=alice and record run2
 * with user=bob.
 */
package de.dalrarix.execution.csv;

import au.com.bytecode.opencsv.CSVParser;
import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableDataSourceConnection implements DataSourceConnection<NamedDataRecord> {

	private final File file;

	public TableDataSourceConnection( File file ) {
		this.file = file;
	}

	@Override
	public List<NamedDataRecord> readRecords() throws IOException {
		// Checked before opening, so a missing file reference fails like an absent file.
		if ( file == null ) {
			throw new FileNotFoundException( "File was not specified" );
		}
		// Cells are split on ';' and no character quotes, so commas stay part of the cell.
		try ( CSVReader reader = new CSVReader( new FileReader( file ), ';', CSVParser.NULL_CHARACTER ) ) {
			// An empty file has no header and yields an empty list.
			String[] header = reader.readNext();
			if ( header == null ) {
				return Collections.emptyList();
			}
			// The first header cell sits above the names column and names no record.
			int numberOfValues = header.length - 1;
			List<Map<String, String>> values = new ArrayList<>( numberOfValues );
			for ( int i = 0; i < numberOfValues; i++ ) {
				values.add( new HashMap<>() );
			}
			String[] line;
			while ( ( line = reader.readNext() ) != null ) {
				String condition = line[0];
				for ( int i = 0; i < numberOfValues; i++ ) {
					int valueIndex = i + 1;
					String value;
					// Rows shorter than the header give null for the missing cells, and cells
					// beyond the header are ignored.
					if ( line.length > valueIndex ) {
						value = line[valueIndex];
					} else {
						value = null;
					}
					// A name repeated in a later row overwrites the earlier value.
					values.get( i ).put( condition, value );
				}
			}
			List<NamedDataRecord> records = new ArrayList<>( numberOfValues );
			for ( int i = 0; i < numberOfValues; i++ ) {
				String iterationName = header[i + 1];
				records.add( new NamedDataRecordImpl( iterationName, values.get( i ) ) );
			}
			return Collections.unmodifiableList( records );
		}
	}

}
