/*
 * Keeps the text of an action and the screenshot of its target element as plain fields that JAXB
 * writes.
 */
package de.dalrarix.report.action;

import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.image.Screenshot;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * What a replay result keeps of the replayed action: its description and its target's screenshot.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class ActionReplayData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String description;
	private final Screenshot targetScreenshot;

	/**
	 * Used by JAXB and by empty(); it gives an empty description and no screenshot.
	 */
	private ActionReplayData() {
		this( "", null );
	}

	private ActionReplayData( final String description, final Screenshot targetScreenshot ) {
		this.description = description;
		this.targetScreenshot = targetScreenshot;
	}

	public static ActionReplayData empty() {
		return new ActionReplayData();
	}

	public static ActionReplayData of( final Action action ) {
		// The description is the action's toString, so its wording follows that method; the action
		// must have a target element.
		return new ActionReplayData( action.toString(), action.getTargetElement().getScreenshot() );
	}

	public String getDescription() {
		return description;
	}

	public Screenshot getTargetScreenshot() {
		return targetScreenshot;
	}
}
