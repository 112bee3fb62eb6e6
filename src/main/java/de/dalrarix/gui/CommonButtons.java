/*
 * Creates resource-configured buttons. Each Builder wraps a ButtonCreator for one key,
 * withListener registers the listener with it under that same key, and build returns the creator's
 * button. The static helpers only pick a key prefixed "CommonButtons." and attach the listener.
 */
package de.dalrarix.gui;

import de.dalrarix.gui.helper.ButtonCreator;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;

/**
 * Buttons configured from the resources "&lt;key&gt;.text", ".icon", ".tooltip" and ".shortcut".
 */
public class CommonButtons {

	/**
	 * Static factory methods only.
	 */
	private CommonButtons() {}

	public static Builder createBuilder( final String key ) {
		return new Builder( key );
	}

	/**
	 * The review's apply button: it opens the project configuration folder (see its resource text).
	 */
	public static Builder apply( final ActionListener listener ) {
		return createBuilder( "CommonButtons.apply" ).withListener( listener );
	}

	public static Builder delete( final ActionListener listener ) {
		return createBuilder( "CommonButtons.delete" ).withListener( listener );
	}

	public static Builder createBrowseButtonBuilder( final ActionListener listener ) {
		return createBuilder( "CommonButtons.browse" ).withListener( listener );
	}

	public static class Builder {

		private final String key;
		private final ButtonCreator<JButton> creator;

		Builder( final String key ) {
			this.key = key;
			// Created at once, so withListener and build work on the same creator.
			creator = ButtonCreator.create( key );
		}

		public Builder withListener( final ActionListener listener ) {
			creator.addNamedAction( key, listener );
			return this;
		}

		public AbstractButton build() {
			return creator.getButton();
		}
	}
}
