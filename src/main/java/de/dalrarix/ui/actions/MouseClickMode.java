package de.dalrarix.ui.actions;

import java.awt.event.MouseEvent;

public enum MouseClickMode {

	Click( MouseEvent.BUTTON1, 1 ),
	DoubleClick( MouseEvent.BUTTON1, 2 ),
	RightClick( MouseEvent.BUTTON3, 1 );

	private final int button;
	private final int clickCount;

	MouseClickMode( final int button, final int clickCount ) {
		this.button = button;
		this.clickCount = clickCount;
	}

	public int getButton() {
		return button;
	}

	public int getClickCount() {
		return clickCount;
	}

	/**
	 * @return RightClick for the right button, else DoubleClick from the second click on, else Click
	 */
	public static MouseClickMode fromMouseEvent( final MouseEvent event ) {
		// The right button is checked first, so a right double click is still RightClick. Every
		// other button maps to Click or DoubleClick, and any count of 2 or more gives DoubleClick.
		if ( event.getButton() == MouseEvent.BUTTON3 ) {
			return RightClick;
		}
		return event.getClickCount() >= 2 ? DoubleClick : Click;
	}
}
