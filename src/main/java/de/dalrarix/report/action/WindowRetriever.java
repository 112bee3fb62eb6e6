/*
 * Holds a copy of a state's root element list, so a replay result keeps the windows even if the
 * state's list later changes.
 */
package de.dalrarix.report.action;

import de.dalrarix.ui.descriptors.RootElement;
import de.dalrarix.ui.descriptors.SutState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The windows of the actual state after an action, if there are any.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class WindowRetriever implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<RootElement> windows;

	private WindowRetriever() {
		windows = new ArrayList<>();
	}

	private WindowRetriever( final List<RootElement> windows ) {
		// Copies the list itself, not the elements in it.
		this.windows = new ArrayList<>( windows );
	}

	public static WindowRetriever empty() {
		return new WindowRetriever();
	}

	public static WindowRetriever of( final SutState state ) {
		// A null state yields an empty list, so results built through these factories get an empty
		// list rather than null.
		return state == null ? empty() : new WindowRetriever( state.getRootElements() );
	}

	public List<RootElement> get() {
		return windows;
	}
}
