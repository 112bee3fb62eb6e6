/*
 * Runs both ends of the RMI link in one JVM. The first test registers this JVM as a SUT through
 * AgentTransmitter with a proxy standing in for the agent, reads through SutManager, sends a
 * recorded action to the controller's listener and then unregisters. The second checks that a
 * SelectionController given out by AgentReceiver can still be called after a garbage collection.
 */
package de.dalrarix.remote;

import static org.junit.Assert.assertEquals;

import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.swing.ui.descriptors.IdentifyingSwingAttributes;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionList;
import de.dalrarix.ui.actions.ClickAction;
import de.dalrarix.ui.descriptors.Attributes;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.util.JvmUtil;

import java.awt.Rectangle;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;

import org.junit.Test;

/**
 * The agent's side of the link (AgentTransmitter) talks to the controller's (ControllerReceiver, SutManager) over RMI.
 */
public class RemoteLinkTest {

	@Test
	public void controller_sees_sut_start_its_recorded_actions_and_its_stop() throws Exception {
		// Picks a port first, since ControllerReceiver serves on the one named in the properties.
		SeparateJvmSutTest.freePort();
		ControllerReceiver.start();
		final List<Action> recorded = new CopyOnWriteArrayList<>();
		ControllerReceiver.getInstance().setActionListener( new ActionList() {
			@Override
			public void addAction( final Action action, final EventObject event ) {
				recorded.add( action );
			}

			@Override
			public Action getLastAction() {
				return null;
			}
		} );
		// Stands in for the agent's remote: every call on it answers an empty list.
		final ControllerToAgent agent = (ControllerToAgent) Proxy.newProxyInstance( getClass().getClassLoader(),
				new Class<?>[] { ControllerToAgent.class }, ( proxy, method, args ) -> Collections.emptyList() );

		final AgentTransmitter sut = AgentTransmitter.getInstance();
		sut.started( JvmUtil.getPid(), agent );
		// invokeAll gives one answer for each registered SUT; the one SUT answers its empty root
		// element list.
		assertEquals( Collections.singletonList( Collections.emptyList() ),
				SutManager.getInstance().invokeAll( remote -> remote.getRootElements() ) );

		final Action click = new ClickAction( new Element( IdentifyingSwingAttributes.create( Path.fromString( "JFrame_1/JButton_1" ),
				JButton.class, "ok", "OK", null, new Rectangle( 5, 5, 20, 10 ), null ), new Attributes(),
				Collections.emptyList(), null ) );
		sut.recorded( click );
		assertEquals( 1, recorded.size() );
		// Compared by their text form, not with equals.
		assertEquals( click.toString(), recorded.get( 0 ).toString() );

		AgentTransmitter.stopped( 0 );
		// Shortens the wait so NoSutException comes after 100 ms; cleared in finally so the
		// default is back for other tests.
		System.setProperty( SutManager.WAITING_TIME, "100" );
		try {
			SutManager.getInstance().invokeAll( remote -> remote.getRootElements() );
			// Reached only if the SUT still answers; this AssertionError is not caught and fails
			// the test.
			throw new AssertionError( "SUT still registered." );
		} catch ( final NoSutException expected ) {} finally {
			System.clearProperty( SutManager.WAITING_TIME );
		}
	}

	@Test
	public void a_selection_controller_given_out_stays_reachable_until_it_is_used() throws Exception {
		final SelectionController selection = new AgentReceiver( new SwingEnvironment( null ) )
				.selectComponents( new SelectionCallback() {
					private static final long serialVersionUID = 1L;

					@Override
					public int getGlassPaneColor() {
						return 0;
					}

					@Override
					public void select( final Element element ) {}

					@Override
					public void unselect( final Element element ) {}
				} );
		// Asks for a collection before the first call, so a controller held by nothing would be
		// gone when it is used.
		System.gc();
		selection.unselect( null );
	}
}
