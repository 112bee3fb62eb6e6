package de.dalrarix.gui.surili;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.Assert.assertEquals;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.configuration.Configuration;
import de.dalrarix.elementcollection.ElementCollection;
import de.dalrarix.gui.MainView;
import de.dalrarix.gui.ReTestModel;
import de.dalrarix.persistence.Persistable;
import de.dalrarix.persistence.Persistence;
import de.dalrarix.persistence.PersistenceFactory;
import de.dalrarix.remote.ControllerToAgent;
import de.dalrarix.remote.RemoteStubber;
import de.dalrarix.remote.SelectionCallback;
import de.dalrarix.remote.SutManager;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.ui.IgnoredTypes;
import de.dalrarix.ui.descriptors.GroundState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The white- and blacklist editors pick a component of the running sample program, which the program then shows in
 * the list's colour, and save it to the workspace.
 */
public class SelectingComponentsTest {

	private static final int PID = 4711;

	@Rule
	public TemporaryFolder workspace = new TemporaryFolder();

	final Context context = new Context();
	JFrame editor;

	@Before
	public void start() throws Exception {
		System.setProperty( Configuration.WORKSPACE_PROPERTY, workspace.getRoot().getPath() );
		// the SUT's side of the link, in this JVM
		SutManager.getInstance().register( (ControllerToAgent) Proxy.newProxyInstance( getClass().getClassLoader(),
				new Class<?>[] { ControllerToAgent.class }, ( proxy, method, args ) -> RemoteStubber
						.stub( context.getEnvironment().startComponentSelection( (SelectionCallback) args[0] ) ) ),
				PID );
		sample.TestApp.main( new String[0] );
	}

	@After
	public void stop() throws Exception {
		SutManager.getInstance().unregister( PID, 0 );
		System.clearProperty( Configuration.WORKSPACE_PROPERTY );
		SwingUtilities.invokeAndWait( () -> {
			for ( final Window window : Window.getWindows() ) {
				window.dispose();
			}
		} );
	}

	/**
	 * The second picking lays a new glass pane over the program's window.
	 */
	@Test
	public void blacklist_then_whitelist_each_list_highlight_in_its_colour_and_save_the_picked_component()
			throws Exception {
		pickHighlightAndSave( new BlacklistingView( new ReTestModel( context ) ), false, "blacklisted.components" );
		click( button( "Pick in the program" ) );
		SwingUtilities.invokeAndWait( editor::dispose );
		// the program's windows read in between, as a replay or a check does
		context.getEnvironment().reloadWindows();
		pickHighlightAndSave( new WhitelistingView( new ReTestModel( context ) ), true, "whitelisted.components" );
	}

	private void pickHighlightAndSave( final MainView view, final boolean green, final String fileName )
			throws Exception {
		SwingUtilities.invokeAndWait( () -> {
			editor = new JFrame( "editor" );
			editor.add( view.createComponent() );
			editor.pack();
			editor.setLocation( 600, 0 );
			editor.setVisible( true );
		} );
		final Component ok = waitFor( () -> find( sut(), c -> "ok".equals( c.getName() ) ) );
		final Robot robot = new Robot();
		robot.waitForIdle();
		final Point point = ok.getLocationOnScreen();
		point.translate( 4, ok.getHeight() / 2 );
		final Color before = robot.getPixelColor( point.x, point.y );

		click( button( "Pick in the program" ) );
		Thread.sleep( 500 );
		robot.mouseMove( point.x, point.y );
		robot.mousePress( InputEvent.BUTTON1_DOWN_MASK );
		robot.mouseRelease( InputEvent.BUTTON1_DOWN_MASK );
		final JTable table = (JTable) find( editor, c -> c instanceof JTable );
		waitFor( () -> table.getRowCount() == 1 ? table : null );
		assertEquals( "JButton 'OK'", table.getValueAt( 0, 0 ).toString() );
		robot.waitForIdle();
		Thread.sleep( 300 );
		final Color after = robot.getPixelColor( point.x, point.y );
		final int tint = green ? after.getGreen() - after.getRed() - before.getGreen() + before.getRed()
				: after.getRed() - after.getGreen() - before.getRed() + before.getGreen();
		assertThat( tint ).isGreaterThan( 20 );

		SwingUtilities.invokeLater( () -> button( "Save" ).doClick() );
		final JFileChooser chooser = (JFileChooser) waitFor( () -> {
			for ( final Window window : Window.getWindows() ) {
				if ( window instanceof JDialog && window.isShowing() ) {
					return find( window, c -> c instanceof JFileChooser );
				}
			}
			return null;
		} );
		final File file = new File( workspace.getRoot(), fileName );
		assertEquals( file.getAbsoluteFile(), chooser.getSelectedFile().getAbsoluteFile() );
		SwingUtilities.invokeAndWait( chooser::approveSelection );
		waitFor( () -> file.exists() ? file : null );
		Thread.sleep( 200 );
		final ElementCollection saved = (ElementCollection) context.getPersistence().load( file.toURI() );
		assertEquals( table.getValueAt( 0, 0 ).toString(),
				saved.getElements().iterator().next().toString() );
	}

	private Window sut() {
		for ( final Window window : Window.getWindows() ) {
			if ( window instanceof Frame && "Test App".equals( ( (Frame) window ).getTitle() ) && window.isShowing() ) {
				return window;
			}
		}
		return null;
	}

	private AbstractButton button( final String text ) {
		return (AbstractButton) find( editor, c -> c instanceof AbstractButton && text.equals( ( (AbstractButton) c ).getText() ) );
	}

	private static void click( final AbstractButton button ) throws Exception {
		SwingUtilities.invokeAndWait( button::doClick );
	}

	static Component find( final Component component, final java.util.function.Predicate<Component> test ) {
		if ( component == null || test.test( component ) ) {
			return component;
		}
		if ( component instanceof Container ) {
			for ( final Component child : ( (Container) component ).getComponents() ) {
				final Component found = find( child, test );
				if ( found != null ) {
					return found;
				}
			}
		}
		return null;
	}

	public static <T> T waitFor( final Callable<T> condition ) throws Exception {
		return waitFor( condition, 100 );
	}

	/**
	 * The condition's first non-null result, asked on the event dispatch thread every 100 ms.
	 */
	public static <T> T waitFor( final Callable<T> condition, final int times ) throws Exception {
		final AtomicReference<T> result = new AtomicReference<>();
		for ( int i = 0; i < times && result.get() == null; i++ ) {
			SwingUtilities.invokeAndWait( () -> {
				try {
					result.set( condition.call() );
				} catch ( final Exception e ) {
					throw new IllegalStateException( e );
				}
			} );
			Thread.sleep( 100 );
		}
		if ( result.get() == null ) {
			throw new AssertionError( "timed out" );
		}
		return result.get();
	}

	static class Context implements ExecutingTestContext {
		final SwingEnvironment environment = new SwingEnvironment( this );
		final Persistence<Persistable> persistence = new PersistenceFactory( getXmlDataClasses() ).getPersistence();

		@Override
		public SwingEnvironment getEnvironment() {
			return environment;
		}

		@Override
		public ClassLoader getClassLoader() {
			return getClass().getClassLoader();
		}

		@Override
		public void launchSut() {}

		@Override
		public void stopSut() {}

		@SuppressWarnings( "unchecked" )
		@Override
		public <T extends Persistable> Persistence<T> getPersistence() {
			return (Persistence<T>) persistence;
		}

		@Override
		public GroundState createGroundState() {
			return new GroundState();
		}

		@Override
		public Set<Class<?>> getXmlDataClasses() {
			return new HashSet<>( Collections.emptySet() );
		}

		@Override
		public IgnoredTypes getIgnoredTypes() {
			return null;
		}
	}
}
