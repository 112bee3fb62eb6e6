/*
 * Synthesizes mouse input for Swing components by building java.awt.event.MouseEvent objects and
 * dispatching them straight to the target component inside a Runnable handed to
 * env.runOnSutEventDispatchingThread. Whole clicks go from click, rightClick, doubleClick, clickAt
 * or clickInRectangle to properlyClickAt, which expands a double click, and then to
 * executeClickAction, which sends press, release and click in that order. The low-level pressed,
 * released and drag methods send one event each through doAction. A drag gesture therefore needs
 * the caller to send pressed, then the drags, then released, in that order.
 */
package de.dalrarix.swing;

import de.dalrarix.ui.actions.KeyModifier;
import de.dalrarix.ui.actions.MouseClickMode;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class Mouse {
	private final SwingEnvironment env;

	public Mouse( final SwingEnvironment env ) {
		this.env = env;
	}

	public void click( final Component component ) {
		// The rectangle is built from the size alone, so it starts at (0, 0) and the click lands
		// on the component's centre; a 100x40 component is clicked at (50, 20).
		clickInRectangle( component, new Rectangle( component.getSize() ), MouseClickMode.Click, KeyModifier.NONE );
	}

	public void rightClick( final Component component ) {
		clickInRectangle( component, new Rectangle( component.getSize() ), MouseClickMode.RightClick, KeyModifier.NONE );
	}

	public void doubleClick( final Component component ) {
		clickInRectangle( component, new Rectangle( component.getSize() ), MouseClickMode.DoubleClick, KeyModifier.NONE );
	}

	public void clickAt( final Component component, final int x, final int y, final MouseClickMode mode,
			final KeyModifier keyModifier ) {
		properlyClickAt( component, x, y, mode, keyModifier );
	}

	public void clickInRectangle( final Component component, final Rectangle rectangle, final MouseClickMode mode,
			final KeyModifier keyModifier ) {
		// Clicks land on the rectangle's centre, truncated to int; bounds (10, 20, 31, 11) give
		// x=25, y=25. The rectangle is in the component's own coordinates.
		properlyClickAt( component, (int) rectangle.getCenterX(), (int) rectangle.getCenterY(), mode, keyModifier );
	}

	/**
	 * Every click path ends here, whether it came through a rectangle centre or explicit
	 * coordinates.
	 */
	private void properlyClickAt( final Component component, final int x, final int y, final MouseClickMode mode,
			final KeyModifier keyModifier ) {
		// Send separate MousePressed, MouseRelease and MouseClick for double click
		if ( mode == MouseClickMode.DoubleClick ) {
			// A double click is sent as a full press/release/click sequence in Click mode, then a
			// second sequence in DoubleClick mode. Listeners that look at the click count see the
			// DoubleClick count only on the second sequence, after an ordinary click.
			executeClickAction( component, x, y, MouseClickMode.Click, keyModifier );
			executeClickAction( component, x, y, MouseClickMode.DoubleClick, keyModifier );
		} else {
			executeClickAction( component, x, y, mode, keyModifier );
		}
	}

	private void executeClickAction( final Component component, final int x, final int y, final MouseClickMode mode,
			final KeyModifier keyModifier ) {
		// Button and click count come from the mode and the modifier mask from the key modifier.
		// They are read here, before the Runnable is built, so the anonymous class captures plain
		// final ints.
		final int button = mode.getButton();
		final int clickCount = mode.getClickCount();
		final int modifiers = keyModifier.getModifiers();
		env.runOnSutEventDispatchingThread( new Runnable() {

			@Override
			public void run() {
				// All three events share the timestamp 1, the coordinates and the click count.
				// Only the release of a RightClick has its popup-trigger flag set, so a popup menu
				// can only open from that release event.
				component.dispatchEvent(
						new MouseEvent( component, MouseEvent.MOUSE_PRESSED, 1, modifiers, x, y, clickCount, false, button ) );
				component.dispatchEvent(
						new MouseEvent( component, MouseEvent.MOUSE_RELEASED, 1, modifiers, x, y, clickCount, mode == MouseClickMode.RightClick, button ) );
				component.dispatchEvent(
						new MouseEvent( component, MouseEvent.MOUSE_CLICKED, 1, modifiers, x, y, clickCount, false, button ) );
			}
		} );
	}

	/**
	 * This overload and the ones below it use the left button and no key modifier.
	 */
	public void pressed( final Component component, final int x, final int y ) {
		doAction( component, false, KeyModifier.NONE, x, y, MouseEvent.MOUSE_PRESSED );
	}

	public void released( final Component component, final int x, final int y ) {
		doAction( component, false, KeyModifier.NONE, x, y, MouseEvent.MOUSE_RELEASED );
	}

	public void drag( final Component component, final int x, final int y ) {
		doAction( component, false, KeyModifier.NONE, x, y, MouseEvent.MOUSE_DRAGGED );
	}

	public void pressed( final Component component, final boolean isRightButton, final KeyModifier mod, final int x,
			final int y ) {
		doAction( component, isRightButton, mod, x, y, MouseEvent.MOUSE_PRESSED );
	}

	public void released( final Component component, final boolean isRightButton, final KeyModifier mod, final int x,
			final int y ) {
		doAction( component, isRightButton, mod, x, y, MouseEvent.MOUSE_RELEASED );
	}

	public void drag( final Component component, final boolean isRightButton, final KeyModifier mod, final int x,
			final int y ) {
		doAction( component, isRightButton, mod, x, y, MouseEvent.MOUSE_DRAGGED );
	}

	private void doAction( final Component component, final boolean isRightButton, final KeyModifier mod, final int x,
			final int y, final int actionId ) {
		// A right button maps to BUTTON3, anything else to BUTTON1. The click count is always 1
		// and the popup trigger is always false, whatever the action id.
		final int button = isRightButton ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
		env.runOnSutEventDispatchingThread( new Runnable() {

			@Override
			public void run() {
				component
						.dispatchEvent( new MouseEvent( component, actionId, 1, mod.getModifiers(), x, y, 1, false, button ) );
			}
		} );
	}
}
