package de.dalrarix.swing.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.dalrarix.configuration.Configuration;
import de.dalrarix.recheck.Recheck;
import de.dalrarix.remote.RemoteUtil;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RetestSwingDriverTest {

	private static final String MAIN_CLASS = "de.dalrarix.sut.mainClass";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void clearSettings() {
		for ( final String key : new String[] { MAIN_CLASS, RemoteUtil.PORT, Configuration.CONFIG_FILE_PROPERTY } ) {
			System.clearProperty( key );
		}
	}

	@Test
	public void script_finds_by_name_text_and_type_clicks_types_and_check_reports_the_changed_window()
			throws Exception {
		final File config = temp.newFile( "retest.properties" );
		try ( ServerSocket free = new ServerSocket( 0 ) ) {
			Files.write( config.toPath(), (MAIN_CLASS + "=sample.TestApp\n" + RemoteUtil.PORT + "="
					+ free.getLocalPort()).getBytes() );
		}
		final File master = new File( temp.getRoot(), Recheck.GOLDEN_MASTER_FOLDER + "/RetestSwingDriverTest.window.recheck" );
		final RetestSwingDriver driver = new RetestSwingDriver( config );
		try {
			driver.findElement( By.name( "input" ) ).sendKeys( "typed" );
			new Recheck().check( driver, "RetestSwingDriverTest.window" );
			assertTrue( master.isFile() );

			driver.findElement( By.text( "OK" ) ).click();
			driver.findElement( By.type( JComboBox.class.getName() ) ).selectByVisibleText( "Three" );
			assertEquals( "Clicked", driver.findElement( By.name( "status" ) ).getAttribute( "text" ) );
			assertEquals( "typed", driver.findElement( By.name( "input" ) ).getAttribute( "text" ) );
			try {
				new Recheck().check( driver, "RetestSwingDriverTest.window" );
				fail( "difference not reported" );
			} catch ( final AssertionError e ) {
				assertTrue( e.getMessage(), e.getMessage().contains( "JLabel 'Ready'" ) );
			}
		} finally {
			driver.quit();
		}
	}
}
