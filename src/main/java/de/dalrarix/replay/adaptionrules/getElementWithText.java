/*
 * Searches an element tree depth-first, in pre-order, and returns the first element whose "text"
 * identifying attribute equals the given text, ignoring case. invoke is the BeanShell entry point
 * and does not use the interpreter or the call stack.
 */
package de.dalrarix.replay.adaptionrules;

import bsh.CallStack;
import bsh.Interpreter;

import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.RootElement;

public class getElementWithText {

	public static Element invoke( final Interpreter interpreter, final CallStack callstack,
			final RootElement root, final String text ) {
		return findElementWithText( root, text );
	}

	public static Element findElementWithText( final Element root, final String text ) {
		final Object value = root.getIdentifyingAttributes().get( "text" );
		if ( value != null && text.equalsIgnoreCase( value.toString() ) ) {
			return root;
		}

		for ( final Element child : root.getContainedElements() ) {
			final Element foundElement = findElementWithText( child, text );
			if ( foundElement != null ) {
				return foundElement;
			}
		}

		// Null when no element in this subtree matches.
		return null;
	}

}
