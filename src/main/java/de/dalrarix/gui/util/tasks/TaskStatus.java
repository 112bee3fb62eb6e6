/*
 * Holds the message and progress of a background task; each setter stores the new value and then
 * fires a property change with the old one, so bound listeners see the update.
 */
package de.dalrarix.gui.util.tasks;

import com.jgoodies.common.bean.Bean;

/**
 * Message and progress (0 to 100) of a background task; both are bound properties.
 */
public class TaskStatus extends Bean {

	private static final long serialVersionUID = 1L;

	private String message;
	private int progress;

	public String getMessage() {
		return message;
	}

	public void setMessage( final String message ) {
		final String old = this.message;
		this.message = message;
		firePropertyChange( "message", old, message );
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress( final int progress ) {
		final int old = this.progress;
		this.progress = progress;
		firePropertyChange( "progress", old, progress );
	}
}
