/*
 * Wraps an int of AWT modifier flags as a value object; equality, hash and text all come from that
 * int.
 */
package de.dalrarix.ui.actions;

import java.io.Serializable;

/**
 * The modifier keys held during a mouse action, as AWT modifier flags.
 */
public class KeyModifier implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Zero sets no flag, meaning no key is held.
	 */
	public static final KeyModifier NONE = new KeyModifier( 0 );

	private final int modifiers;

	public KeyModifier( final int awtModifiers ) {
		modifiers = awtModifiers;
	}

	public int getModifiers() {
		return modifiers;
	}

	@Override
	public boolean equals( final Object other ) {
		return other instanceof KeyModifier && ((KeyModifier) other).modifiers == modifiers;
	}

	@Override
	public int hashCode() {
		return modifiers;
	}

	@Override
	public String toString() {
		return Integer.toString( modifiers );
	}
}
