/*
 * Parses a license from a class path resource of the given name, or failing that from a file at
 * that path. Each key=value line goes to the expiration date, the signature or the features. Lines
 * starting with '#' and lines without '=' are skipped.
 */
package de.dalrarix.license;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads a license, or a features list in the same form, from the class path or else from a file.
 */
public class LicenseFileReader {

	private final String name;

	public LicenseFileReader( final String name ) {
		this.name = name;
	}

	public License read() throws FileNotFoundException {
		final License license = new License();
		// A FileNotFoundException thrown by open() while creating this resource is caught by the
		// catch clauses below.
		try ( BufferedReader reader = new BufferedReader( new InputStreamReader( open(), StandardCharsets.UTF_8 ) ) ) {
			String line;
			while ( (line = reader.readLine()) != null ) {
				final int separator = line.indexOf( '=' );
				if ( line.startsWith( "#" ) || separator < 0 ) {
					continue;
				}
				// Splits at the first '=', so a value may itself contain '='; for example
				// 'Main-Class = a.B' gives key 'Main-Class' and value 'a.B'.
				final String key = line.substring( 0, separator ).trim();
				final String value = line.substring( separator + 1 ).trim();
				if ( License.EXPIRATION.equals( key ) ) {
					license.setExpirationDate( value );
				} else if ( License.SIGNATURE.equals( key ) ) {
					license.setSignature( value );
				} else {
					// A repeated key overwrites the earlier value.
					license.setFeature( key, value );
				}
			}
		} catch ( final FileNotFoundException e ) {
			// Rethrown as it is, since it is an IOException and the clause below would otherwise
			// wrap it as unchecked.
			throw e;
		} catch ( final IOException e ) {
			throw new UncheckedIOException( e );
		}
		return license;
	}

	private InputStream open() throws FileNotFoundException {
		final InputStream resource = LicenseFileReader.class.getClassLoader().getResourceAsStream( name );
		return resource != null ? resource : new FileInputStream( new File( name ) );
	}
}
