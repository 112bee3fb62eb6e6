/*
 * Runs a BeanShell skip script through BeanShellExecutionHook against two one-button windows. The
 * script prints a line and answers whether the first window holds an element with text "ok"; the
 * test expects true for a button "OK", false for "Cancel", and the printed line to reach the
 * listener prefixed with the script's name.
 */
package de.dalrarix.replay.adaptionrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.dalrarix.replay.listener.LoggingReplayListener;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.actions.ActionState;
import de.dalrarix.ui.descriptors.Attribute;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.descriptors.MutableAttributes;
import de.dalrarix.ui.descriptors.RootElement;
import de.dalrarix.ui.descriptors.StringAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class BeanShellExecutionHookTest {

	@Test
	public void script_commands_find_elements_and_print_to_the_listener() throws Exception {
		final List<String> messages = new ArrayList<>();
		// Only the skip script is given; the insert and change scripts are null.
		final BeanShellExecutionHook<?> hook = new BeanShellExecutionHook<>( null, new CodeSource() {
			@Override
			public String getInsertActionsScript() {
				return null;
			}

			@Override
			public String getChangeActionScript() {
				return null;
			}

			@Override
			public String getSkipActionScript() {
				// actualWindows is the list passed to skipAction; the asserts below expect "ok" to
				// find the button whose text is "OK".
				return "print(\"looking\"); return getElementWithText(actualWindows.get(0), \"ok\") != null;";
			}
		}, new LoggingReplayListener() {
			@Override
			public void message( final String message ) {
				messages.add( message );
			}
		} );

		// Each call runs the script on a new window list; the null arguments and the empty
		// ActionState are all skipAction needs here.
		assertTrue( hook.skipAction( null, window( "OK" ), new ActionState( null, null, 0 ) ) );
		assertFalse( hook.skipAction( null, window( "Cancel" ), new ActionState( null, null, 0 ) ) );
		// Only the first message is checked, written by the first call.
		assertEquals( "SkipAction.bsh: looking", messages.get( 0 ) );
	}

	/**
	 * Builds one root Window_0 whose only child is the button Window_0/JButton_0 with the text
	 * attribute given.
	 */
	private static List<RootElement> window( final String buttonText ) {
		final Collection<Attribute> attributes = new ArrayList<>(
				IdentifyingAttributes.createList( Path.fromString( "Window_0/JButton_0" ), "JButton" ) );
		attributes.add( new StringAttribute( "text", buttonText ) );
		final Element button = new Element( new IdentifyingAttributes( attributes ),
				new MutableAttributes().immutable(), Collections.emptyList(), null );
		return Collections.singletonList( new RootElement( new IdentifyingAttributes(
				IdentifyingAttributes.createList( Path.fromString( "Window_0" ), "Window" ) ),
				new MutableAttributes().immutable(), Collections.singletonList( button ), null, "0", "Window" ) );
	}
}
