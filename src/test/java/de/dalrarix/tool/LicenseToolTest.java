/*
 * Tests the LicenseTool window. Without a key file its constructor fails with a message that names
 * the file. With a generated key pair written as a hex private key, it builds on the event thread,
 * rejects an impossible expiry date without writing a file, and then writes a licence. That
 * licence's signed data matches the fields and verifies against the public key, and clear empties
 * the fields. cleanUp deletes the key and licence files and disposes the tool after each test.
 */
package de.dalrarix.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.dalrarix.license.License;
import de.dalrarix.license.LicenseFileReader;
import de.dalrarix.license.SignatureUtil;
import de.dalrarix.util.ByteHex;
import de.dalrarix.util.security.KeyUtil;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class LicenseToolTest {

	/**
	 * The key is written here before the tool is built and deleted after each test.
	 */
	private final File keyFile = new File( "test-classes", "dsakey.cfg" );
	private final File licenseFile = new File( License.FILE_NAME );
	private LicenseTool tool;

	@After
	public void cleanUp() throws Exception {
		keyFile.delete();
		licenseFile.delete();
		if ( tool != null ) {
			SwingUtilities.invokeAndWait( tool::dispose );
		}
	}

	@Test
	public void fails_with_its_message_without_a_key_file() {
		try {
			// The test passes only through the catch; if the constructor returns, the
			// AssertionError below fails it.
			new LicenseTool();
		} catch ( final RuntimeException e ) {
			assertTrue( e.getMessage().startsWith( "Can not load the dsa key file: dsakey.cfg" ) );
			return;
		}
		throw new AssertionError( "started without key" );
	}

	@Test
	public void create_writes_a_signed_license_and_clear_resets_the_fields() throws Exception {
		final KeyPair keys = KeyUtil.generateKeyPair();
		// The private key is stored as 'private-key=' followed by the hex of its encoded form.
		Files.write( keyFile.toPath(), ( "private-key=" + ByteHex.toHex( keys.getPrivate().getEncoded() ) ).getBytes() );
		SwingUtilities.invokeAndWait( () -> tool = new LicenseTool() );

		SwingUtilities.invokeAndWait( () -> {
			tool.featureField[ 3 ].setText( "app.Main" );
			// The field after the last entry of names holds the expiry date; index 3 holds the
			// main class, as the signed data below shows.
			tool.featureField[ tool.names.length ].setText( "31.02.2030" );
			tool.create.doClick();
		} );
		// The impossible day of the month must be reported as a bad format, and no licence file
		// may be written.
		assertTrue( tool.result.getText().startsWith( "Invalid date format" ) );
		assertFalse( licenseFile.exists() );

		SwingUtilities.invokeAndWait( () -> {
			tool.featureField[ tool.names.length ].setText( "28.02.2030" );
			tool.module.setSelectedIndex( 2 );
			tool.create.doClick();
		} );
		assertTrue( tool.result.getText(), tool.result.getText().startsWith( "License is created successfully" ) );
		final License license = new LicenseFileReader( licenseFile.getAbsolutePath() ).read();
		// Fields left empty still appear with empty values, in a fixed order from the version to
		// the expiry date.
		assertEquals( "License-Version=1\nLicense-Number=\nLicensee=\nMain-Class=app.Main\nParent-Package=\n"
				+ "ReTest-Module=Surili\nExpiration=28.02.2030\n", license.getDataToSign() );
		// The signature must verify with the public half of the generated pair.
		assertTrue( SignatureUtil.verify( license.getDataToSign(), license.getSignature(),
				keys.getPublic().getEncoded() ) );

		SwingUtilities.invokeAndWait( () -> tool.clear.doClick() );
		assertEquals( "", tool.featureField[ 3 ].getText() );
		assertEquals( "", tool.featureField[ tool.names.length ].getText() );
	}
}
