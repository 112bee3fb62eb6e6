/*
 * Tests RetestSwingDriver end to end. Each test writes a properties file into a temporary folder
 * that names the sample main class and a free port, starts the driver with it, and drives the
 * sample program through findElement. Recheck checks the results and writes its masters below the
 * temporary folder. The licence test runs without a licence and collects the refusal reason, while
 * the other driver tests name the in-JVM sample launcher in the settings. The last test checks how
 * the configuration file is resolved below the working folder.
 */
package de.dalrarix.swing.driver;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.dalrarix.configuration.Configuration;
import de.dalrarix.launcher.InJvmLaunchTest;
import de.dalrarix.launcher.InJvmLaunchTest.SampleLauncher;
import de.dalrarix.license.LicenseManager;
import de.dalrarix.recheck.Recheck;
import de.dalrarix.remote.RemoteUtil;
import de.dalrarix.swing.TestContextFactory;
import de.dalrarix.ui.NoSuchElementException;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionSequence;
import de.dalrarix.ui.actions.ClickAction;
import de.dalrarix.ui.descriptors.GroundState;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RetestSwingDriverTest {

	/**
	 * Property key for the main class of the program under test, written into every settings file.
	 */
	private static final String MAIN_CLASS = "de.dalrarix.sut.mainClass";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * The port stays: the controller of this JVM serves on it for good.
	 */
	@After
	public void clearSettings() {
		System.clearProperty( MAIN_CLASS );
		System.clearProperty( InJvmLaunchTest.LAUNCHER );
		System.clearProperty( Configuration.CONFIG_FILE_PROPERTY );
	}

	/**
	 * Behind the licence check: the settings name a launcher of the tests.
	 */
	private RetestSwingDriver start() throws Exception {
		return new RetestSwingDriver( config( InJvmLaunchTest.LAUNCHER + "=" + SampleLauncher.class.getName() + "\n" ) );
	}

	/**
	 * Writes the given settings plus the main class and a port into retest.properties in the
	 * temporary folder. TemporaryFolder.newFile throws if the file already exists, so this may run
	 * only once per test.
	 */
	private File config( final String settings ) throws Exception {
		final File config = temp.newFile( "retest.properties" );
		// Binding port 0 makes the system pick a free port, and try-with-resources closes the
		// socket before the driver is started.
		try ( ServerSocket free = new ServerSocket( 0 ) ) {
			Files.write( config.toPath(), (settings + MAIN_CLASS + "=sample.TestApp\n" + RemoteUtil.PORT + "="
					+ free.getLocalPort()).getBytes() );
		}
		return config;
	}

	@Test
	public void without_a_licence_the_driver_ends_at_the_licence_check() throws Exception {
		// Sets the static field recaptureTestContext of TestContextFactory to null, so a context
		// cached by an earlier test is not reused.
		final Field cached = TestContextFactory.class.getDeclaredField( "recaptureTestContext" );
		cached.setAccessible( true );
		cached.set( null, null );
		final List<String> refusals = new ArrayList<>();
		// Refusal reasons go into the list; the finally block installs a handler that ignores
		// them, for the tests that follow.
		LicenseManager.initialize( refusals::add );
		try {
			new RetestSwingDriver( config( "" ) );
			fail( "the program under test started without a valid licence" );
		} catch ( final SecurityException e ) {} finally {
			LicenseManager.initialize( reason -> {} );
		}
		assertThat( refusals ).singleElement().asString().startsWith( "No license file found" );
	}

	/**
	 * The file where the tests expect Recheck to store the master of the given name.
	 */
	private File master( final String name ) {
		return new File( temp.getRoot(), Recheck.GOLDEN_MASTER_FOLDER + "/" + name + ".recheck" );
	}

	@Test
	public void script_finds_by_name_text_and_type_clicks_types_and_check_reports_the_changed_window()
			throws Exception {
		final RetestSwingDriver driver = start();
		try {
			// The first check records a master of the window with the typed text; the check
			// further down compares against it.
			driver.findElement( By.name( "input" ) ).sendKeys( "typed" );
			new Recheck().check( driver, "window" );
			assertTrue( master( "window" ).isFile() );

			// These steps change the program after the master was recorded: the click sets the
			// status to 'Clicked', and the combo box is found by its type.
			driver.findElement( By.text( "OK" ) ).click();
			driver.findElement( By.type( JComboBox.class.getName() ) ).selectByVisibleText( "Three" );
			assertEquals( "Clicked", driver.findElement( By.name( "status" ) ).getAttribute( "text" ) );
			assertEquals( "typed", driver.findElement( By.name( "input" ) ).getAttribute( "text" ) );
			// An attribute the element lacks gives null rather than an exception.
			assertNull( driver.findElement( By.name( "status" ) ).getAttribute( "missing" ) );
			try {
				// Selecting an entry the combo box does not hold must throw a RuntimeException.
				driver.findElement( By.type( JComboBox.class.getName() ) ).selectByVisibleText( "Four" );
				fail( "selecting a missing entry passed" );
			} catch ( final RuntimeException e ) {}
			try {
				driver.findElement( By.name( "missing" ) );
				fail( "found a missing element" );
			} catch ( final NoSuchElementException e ) {}
			try {
				// The changed state differs from the master, so check throws an AssertionError
				// whose message must name the label by its former text 'Ready'.
				new Recheck().check( driver, "window" );
				fail( "difference not reported" );
			} catch ( final AssertionError e ) {
				assertTrue( e.getMessage(), e.getMessage().contains( "JLabel 'Ready'" ) );
			}
		} finally {
			// quit runs even when an assertion fails, so the program does not outlive the test.
			driver.quit();
		}
	}

	@Test
	public void saved_sequence_runs_each_action_and_checks_the_state_after_it() throws Exception {
		final RetestSwingDriver driver = start();
		try {
			// The click is built from the element behind the found SwingElementImpl.
			final Action click = new ClickAction(
					((SwingElementImpl) driver.findElement( By.text( "OK" ) )).getElement() );
			final File file = temp.newFile( "sequence.xml" );
			// Saves a sequence of this one click with the persistence of a freshly created test
			// context; the driver reads it back from the file path.
			TestContextFactory.createReCaptureTestContext().getPersistence().save( file.toURI(),
					new ActionSequence( "sequence", new GroundState(), Collections.singletonList( click ) ) );
			driver.executeActionSequence( file.getPath(), new Recheck(), "sequence" );
			assertEquals( "Clicked", driver.findElement( By.name( "status" ) ).getAttribute( "text" ) );
			// Each step's master is named after the sequence and the action's string form.
			assertTrue( master( "sequence." + click ).isFile() );
		} finally {
			driver.quit();
		}
	}

	@Test
	public void config_file_is_found_below_the_working_folder_but_not_in_build_output() throws Exception {
		// A config file that lies only in target must be skipped, so resolving fails while it is
		// the only one.
		assertTrue( new File( temp.newFolder( "target" ), "retest.properties" ).createNewFile() );
		final String workingFolder = System.getProperty( "user.dir" );
		// user.dir points at the temporary folder during the search and is restored in finally.
		System.setProperty( "user.dir", temp.getRoot().getPath() );
		try {
			try {
				MavenConformConfigFileResolver.resolveConfigFile();
				fail( "build output found" );
			} catch ( final RuntimeException e ) {}
			// Once a module folder holds a config file, that file is the one returned.
			final File config = new File( temp.newFolder( "module" ), "retest.properties" );
			assertTrue( config.createNewFile() );
			assertEquals( config, MavenConformConfigFileResolver.resolveConfigFile() );
		} finally {
			System.setProperty( "user.dir", workingFolder );
		}
	}
}
