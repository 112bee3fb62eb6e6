/*
 * Tests the licence file format, its signature and expiry, and the licence manager's refusals.
 * Licences are written to License.FILE_NAME, resolved against the working directory, and deleted
 * after each test. The manager tests install a handler that records each refusal message, and
 * check that the same message is thrown as a SecurityException.
 */
package de.dalrarix.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.dalrarix.SuriliConfig;
import de.dalrarix.util.DateParser;
import de.dalrarix.util.security.KeyUtil;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class LicenseTest {

	private final List<String> refusals = new ArrayList<>();
	private final File file = new File( License.FILE_NAME );

	@After
	public void deleteLicense() {
		file.delete();
	}

	@Test
	public void features_file_keeps_its_order() throws Exception {
		final License features = new LicenseFileReader( "features.txt" ).read();
		// Names come back in the file's order, not sorted.
		assertEquals( Arrays.asList( "License-Version", "License-Number", "Licensee", "Main-Class", "Parent-Package",
				"ReTest-Module" ), features.getFeatureNames() );
	}

	@Test
	public void signature_covers_features_and_expiration_but_not_itself() throws Exception {
		final KeyPair keys = KeyUtil.generateKeyPair();
		final License license = new License();
		license.setFeature( "Main-Class", "app.Main" );
		license.setFeature( "ReTest-Module", "Surili" );
		license.setExpirationDate( "31.12.2099" );
		// Features in insertion order as name=value lines, then the expiration line; the signature
		// is left out of this text.
		assertEquals( "Main-Class=app.Main\nReTest-Module=Surili\nExpiration=31.12.2099\n", license.getDataToSign() );
		// Signed with the private key, and later checked with the matching public key.
		license.setSignature( SignatureUtil.sign( license.getDataToSign(), keys.getPrivate().getEncoded() ) );
		license.writeToFile();

		final License read = new LicenseFileReader( file.getAbsolutePath() ).read();
		final byte[] publicKey = keys.getPublic().getEncoded();
		assertTrue( SignatureUtil.verify( read.getDataToSign(), read.getSignature(), publicKey ) );
		read.setFeature( "Main-Class", "other.Main" );
		// Changing one feature breaks the check.
		assertFalse( SignatureUtil.verify( read.getDataToSign(), read.getSignature(), publicKey ) );
		read.setFeature( "Main-Class", "app.Main" );
		read.setExpirationDate( "never" );
		// So does changing the expiration, though it is not a feature.
		assertFalse( SignatureUtil.verify( read.getDataToSign(), read.getSignature(), publicKey ) );
	}

	@Test
	public void expires_after_its_last_day() {
		final License license = new License();
		// With no expiration date set, the licence does not expire.
		assertFalse( license.isExpired( DateParser.parse( "01.01.2999" ) ) );
		license.setExpirationDate( "24.12.2026" );
		// Valid through the last millisecond of its last day, and expired from the next midnight.
		assertFalse( license.isExpired( new java.util.Date( DateParser.parse( "25.12.2026" ).getTime() - 1 ) ) );
		assertTrue( license.isExpired( DateParser.parse( "25.12.2026" ) ) );
		license.setExpirationDate( "no date" );
		// An unparsable expiration counts as expired, even at an early date.
		assertTrue( license.isExpired( DateParser.parse( "01.01.2000" ) ) );
	}

	@Test
	public void manager_refuses_missing_unsigned_and_unverifiable_licenses() throws Exception {
		LicenseManager.initialize( refusals::add );
		// No file yet in the working directory.
		expectRefusal( "No license file found" );

		Files.write( file.toPath(), "Main-Class=app.Main\nExpiration=never\n".getBytes() );
		// A file without a signature line.
		expectRefusal( "not signed" );

		final KeyPair keys = KeyUtil.generateKeyPair();
		final License license = new LicenseFileReader( file.getAbsolutePath() ).read();
		// Validly signed, but with a new key pair whose public key the manager does not hold.
		license.setSignature( SignatureUtil.sign( license.getDataToSign(), keys.getPrivate().getEncoded() ) );
		license.writeToFile();
		expectRefusal( "No key to verify" );
		// Each refusal was reported exactly once.
		assertEquals( 3, refusals.size() );
	}

	@Test
	public void without_a_licence_the_generation_settings_are_refused_even_with_a_parent_package_set() {
		LicenseManager.initialize( refusals::add );
		// Set to show that a parent package alone does not get past the licence check.
		System.setProperty( "de.dalrarix.sut.parentPackage", "sample" );
		try {
			SuriliConfig.createUnboundDefaultsConfig();
			fail( "generation set up without a valid licence" );
		} catch ( final SecurityException e ) {
			// The handler got exactly one refusal, the one thrown.
			assertEquals( Arrays.asList( e.getMessage() ), refusals );
		} finally {
			System.clearProperty( "de.dalrarix.sut.parentPackage" );
		}
	}

	private void expectRefusal( final String reason ) {
		try {
			LicenseManager.getInstance().getLicense();
			fail( "license accepted" );
		} catch ( final SecurityException e ) {
			assertTrue( e.getMessage(), e.getMessage().contains( reason ) );
			// The handler was given the same message as the exception.
			assertEquals( e.getMessage(), refusals.get( refusals.size() - 1 ) );
		}
	}

}
