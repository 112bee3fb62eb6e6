/*
 * The peer of one component of type T. It supplies that component's attributes, element, text,
 * path, screenshot, outline and a match score. ElementUtil builds elements from the retrieve
 * methods, and SelectAction casts getComponent to a Swing type.
 */
package de.dalrarix.ui.components;

import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.descriptors.Attributes;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.image.Screenshot;

import java.awt.Rectangle;
import java.util.List;

/**
 * The peer of one component of the SUT.
 */
public interface Component<T> {

	/**
	 * @return a mutable list
	 */
	List<Action> getPossibleActions();

	boolean isTargetable();

	Attributes getAttributes();

	Attributes retrieveAttributes();

	IdentifyingAttributes getIdentifyingAttributes();

	IdentifyingAttributes retrieveIdentifyingAttributes();

	Element getElement();

	String getText();

	double match( IdentifyingAttributes other );

	String getPath();

	T getComponent();

	Screenshot createScreenshot();

	Rectangle getOutlineInWindowCoordinates();
}
