/*
 * Saves an action sequence holding a key stroke and a click on one frame element to a temporary
 * file and loads it back. It checks that the loaded actions equal the saved ones, keep the key
 * code, and return as their own classes. The persistence comes from a PersistenceFactory given a
 * set that holds only IdentifyingSwingAttributes.
 */
package de.dalrarix.ui.actions;

import static org.junit.Assert.assertEquals;

import de.dalrarix.persistence.Persistable;
import de.dalrarix.persistence.Persistence;
import de.dalrarix.persistence.PersistenceFactory;
import de.dalrarix.swing.keys.KeyStrokeAction;
import de.dalrarix.swing.ui.descriptors.IdentifyingSwingAttributes;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.descriptors.Attributes;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.GroundState;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.JFrame;
import javax.swing.KeyStroke;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ActionSequencePersistenceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void recorded_actions_load_as_their_own_classes() throws Exception {
		// Both actions in the sequence target this one element.
		final Element frame = new Element( IdentifyingSwingAttributes.create( Path.fromString( "frame_1" ),
				JFrame.class, "frame", "Test", null, null, null ), new Attributes(), Collections.emptyList(), null );
		final KeyStrokeAction keyStroke = new KeyStrokeAction( frame, null,
				KeyStroke.getKeyStroke( KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK ) );
		final ActionSequence sequence =
				new ActionSequence( "test", new GroundState(), Arrays.asList( keyStroke, new ClickAction( frame ) ) );

		final Persistence<Persistable> persistence =
				new PersistenceFactory( new HashSet<>( Arrays.asList( IdentifyingSwingAttributes.class ) ) )
						.getPersistence();
		final URI file = new File( folder.getRoot(), "test.actions" ).toURI();
		persistence.save( file, sequence );
		final ActionSequence loaded = (ActionSequence) persistence.load( file );

		// Equality alone may not prove the types, so the next lines also check the key code and
		// the exact class of the click.
		assertEquals( sequence.getActions(), loaded.getActions() );
		final KeyStrokeAction loadedKeyStroke = (KeyStrokeAction) loaded.getActions().get( 0 );
		// getKeyCode returns an Integer, so the expected value is boxed and assertEquals compares
		// two objects.
		assertEquals( Integer.valueOf( KeyEvent.VK_S ), loadedKeyStroke.getKeyCode() );
		assertEquals( ClickAction.class, loaded.getActions().get( 1 ).getClass() );
	}
}
