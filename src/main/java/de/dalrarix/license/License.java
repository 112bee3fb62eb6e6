package de.dalrarix.license;

import de.dalrarix.util.DateParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * A license: named features in file order, an expiration date and a signature over both. Its text form is one
 * {@code name=value} line per feature, then the expiration and the signature.
 */
public class License {

	public static final String FILE_NAME = "license.lic";
	static final String EXPIRATION = "Expiration";
	static final String SIGNATURE = "Signature";
	static final String NEVER = "never";

	/**
	 * Insertion order is the signed order. Reordering features changes getDataToSign and breaks
	 * the signature.
	 */
	private final Map<String, String> features = new LinkedHashMap<>();
	/**
	 * A license read without an Expiration line never expires.
	 */
	private String expirationDate = NEVER;
	private String signature;

	/**
	 * Returns a copy. Changes to it do not reach the license.
	 */
	public Properties getFeatures() {
		final Properties result = new Properties();
		result.putAll( features );
		return result;
	}

	public List<String> getFeatureNames() {
		return new ArrayList<>( features.keySet() );
	}

	/**
	 * Replacing an existing name keeps its original position.
	 */
	public void setFeature( final String name, final String value ) {
		features.put( name, value );
	}

	public void setLicenseNumber( final String number ) {
		setFeature( "License-Number", number );
	}

	public String getMainClass() {
		return features.get( "Main-Class" );
	}

	public String getParentPackage() {
		return features.get( "Parent-Package" );
	}

	public void setExpirationDate( final String expirationDate ) {
		this.expirationDate = expirationDate;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	/**
	 * Expired after the last day of the expiration date; a date that can't be read counts as expired.
	 */
	public boolean isExpired( final Date now ) {
		if ( NEVER.equals( expirationDate ) ) {
			return false;
		}
		final Date date = DateParser.parse( expirationDate );
		// now equal to the date plus one day already counts as expired.
		return date == null || now.getTime() >= date.getTime() + TimeUnit.DAYS.toMillis( 1 );
	}

	public void setSignature( final String signature ) {
		this.signature = signature;
	}

	public String getSignature() {
		return signature;
	}

	/**
	 * All features and the expiration date; everything but the signature.
	 */
	public String getDataToSign() {
		// The signature covers exactly this text: name=value lines with '\n', Expiration last.
		// Whitespace that the reader trims is not part of it.
		final StringBuilder result = new StringBuilder();
		features.forEach( ( name, value ) -> result.append( name ).append( '=' ).append( value ).append( '\n' ) );
		return result.append( EXPIRATION ).append( '=' ).append( expirationDate ).append( '\n' ).toString();
	}

	public String toText() {
		// Without a signature no Signature line is written, so reading the file back gives a null
		// signature, which LicenseManager refuses.
		return getDataToSign() + ( signature == null ? "" : SIGNATURE + "=" + signature + "\n" );
	}

	public void writeToFile() throws IOException {
		// Written to the working folder, where LicenseManager reads it. An existing file is
		// overwritten.
		Files.write( new File( FILE_NAME ).toPath(), toText().getBytes( StandardCharsets.UTF_8 ) );
	}
}
