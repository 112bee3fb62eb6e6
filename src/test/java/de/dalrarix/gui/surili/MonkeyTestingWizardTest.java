/*
 * Drives the monkey-testing wizard through its pages against the sample program in its own JVM.
 * Before each test, the setup records each of the two tab clicks from the running program. Each
 * click is saved as a one-action suite under the workspace's "execsuites" folder, which the suite
 * folder property points at, and then the wizard is shown in a frame. The test reaches Swing
 * components only through invokeAndWait or the polling helper. It looks up buttons and lists only
 * among the components visible on the current page. System properties are copied before the class
 * and put back after it.
 */
package de.dalrarix.gui.surili;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.ExecutingTestContextUtil;
import de.dalrarix.file.ExecutableSuiteFileUtils;
import de.dalrarix.frontend.sut.RunningMode;
import de.dalrarix.gui.ReTestModel;
import de.dalrarix.launcher.InSutThreadRunner;
import de.dalrarix.license.SampleLicense;
import de.dalrarix.remote.SeparateJvmSutTest;
import de.dalrarix.suite.ConversionListener.EmptyConversionListener;
import de.dalrarix.suite.flow.CreateExecutableSuiteFromActionSequenceFlow;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionSequence;
import de.dalrarix.ui.descriptors.GroundState;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The monkey-testing wizard on the sample program in its own JVM: two suites chosen, the state graph built from them.
 */
public class MonkeyTestingWizardTest {

	@Rule
	public TemporaryFolder workspace = new TemporaryFolder();

	ExecutingTestContext context;
	JFrame frame;
	File suites;

	static java.util.Properties saved;

	@BeforeClass
	public static void sut() throws Exception {
		// Cloned so that later setProperty calls on the live properties leave this copy unchanged.
		saved = (java.util.Properties) System.getProperties().clone();
		SampleLicense.install();
	}

	/**
	 * The run sets many settings of this JVM.
	 */
	@AfterClass
	public static void restore() {
		System.setProperties( saved );
		SampleLicense.remove();
	}

	@Before
	public void suites() throws Exception {
		// Each test gets a fresh workspace, so this is set up again before every test.
		SeparateJvmSutTest.ownJvm( workspace.getRoot() );
		context = ExecutingTestContextUtil.createTestContext();
		suites = workspace.newFolder( "execsuites" );
		// Set before the wizard is built, so its suite list holds exactly the two suites written
		// below.
		System.setProperty( ExecutableSuiteFileUtils.EXECUTABLE_SUITE_FOLDER_PROPERTY, suites.getPath() );
		final ReTestModel model = new ReTestModel( context );
		for ( final String click : Arrays.asList( "Click on Tab 'Tree'", "Click on Tab 'Table'" ) ) {
			final List<Action> actions = new ArrayList<>();
			InSutThreadRunner.run( RunningMode.REPLAY, context, model.getSut(), () -> {
				// All actions are read only after the program's UI has settled.
				context.getEnvironment().waitForStabilization();
				for ( final Action action : context.getEnvironment().getAllActions() ) {
					if ( action.toString().equals( click ) ) {
						actions.add( action );
					}
				}
			} );
			// Exactly one action must match each click text; the click text is the failure
			// message.
			assertEquals( click, 1, actions.size() );
			// Stripping non-word characters names both the suite and its file: "Click on Tab
			// 'Tree'" becomes "ClickonTabTree", the name the run's messages are checked for.
			CreateExecutableSuiteFromActionSequenceFlow.create( new ActionSequence( click.replaceAll( "\\W", "" ),
					new GroundState(), actions ), new File( suites, click.replaceAll( "\\W", "" ) + ".execsuite" ), context,
					model.getSut(), new EmptyConversionListener() );
		}
		// The frame is built and shown on the event dispatch thread and kept in a field for the
		// test and teardown.
		SwingUtilities.invokeAndWait( () -> {
			frame = new JFrame( "wizard" );
			frame.add( new MonkeyTestingWizardView( model ).createComponent() );
			frame.pack();
			frame.setVisible( true );
		} );
	}

	@After
	public void clear() {
		// Disposed after every test, since each test builds its own frame.
		frame.dispose();
	}

	/**
	 * The search itself (TestGenerator) is behind the licence check, which refuses here: the run ends after the state
	 * graph.
	 */
	@Test
	public void walks_the_pages_with_two_suites_and_runs_until_the_licence_check() throws Exception {
		SwingUtilities.invokeAndWait( () -> {
			// On the first page the only visible list is the suite list, holding the two suites
			// saved in the setup.
			final JList<?> list = (JList<?>) visible( c -> c instanceof JList );
			assertEquals( 2, list.getModel().getSize() );
			list.setSelectionInterval( 0, 1 );
			// Two pages forward, the visible formatted field is set to 1, and a third Next reaches
			// the start page.
			button( "Next >" ).doClick();
			button( "Next >" ).doClick();
			( (JFormattedTextField) visible( c -> c instanceof JFormattedTextField ) ).setValue( 1 );
			button( "Next >" ).doClick();
			// Cancel is disabled on the start page before the run begins.
			assertFalse( button( "Cancel" ).isEnabled() );
			button( "Start" ).doClick();
		} );
		// Runs after the events queued by the Start click, so this checks the running state: Start
		// off, Cancel on.
		SwingUtilities.invokeAndWait( () -> {
			assertFalse( button( "Start" ).isEnabled() );
			assertTrue( button( "Cancel" ).isEnabled() );
		} );
		// Polls up to 1200 times, about every 100 ms, until Start is enabled again and the now
		// visible list, the message list, has entries.
		final JList<?> messages = (JList<?>) SelectingComponentsTest.waitFor( () -> {
			final JList<?> list = (JList<?>) visible( c -> c instanceof JList );
			return button( "Start" ).isEnabled() && list.getModel().getSize() > 0 ? list : null;
		}, 1200 );
		assertThat( messages.getModel().toString() ).contains( "Executing suite ClickonTabTree",
				"Executing suite ClickonTabTable", "Starting monkey testing!" );
		assertFalse( button( "Cancel" ).isEnabled() );
		// The run leaves the suite folder with just the two files made in the setup.
		assertEquals( 2, suites.list().length );
		// The wizard stays open after the run ends.
		assertTrue( frame.isShowing() );
	}

	private AbstractButton button( final String text ) {
		// The first button shown on the current page whose text equals the given text exactly, or
		// null.
		return (AbstractButton) visible( c -> c instanceof AbstractButton && text.equals( ( (AbstractButton) c ).getText() ) );
	}

	/**
	 * A component on the page shown.
	 */
	private Component visible( final java.util.function.Predicate<Component> test ) {
		// Depth-first from the content pane; a match counts only if it and all its ancestors are
		// visible.
		return SelectingComponentsTest.find( frame.getContentPane(), c -> test.test( c ) && shown( c ) );
	}

	private boolean shown( final Component component ) {
		// The search starts at the content pane, so the walk up from any match reaches it before a
		// null parent; a hidden component or ancestor ends the walk with false.
		return component == frame.getContentPane() || component.isVisible() && shown( component.getParent() );
	}
}
