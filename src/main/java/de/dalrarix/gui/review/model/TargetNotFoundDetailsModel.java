/*
 * Holds what a details view shows for a target that was not found. It keeps a message, expected
 * and actual screenshots, and expected and actual detail values. All of them are value holders
 * filled by setTargetNotFound.
 */
package de.dalrarix.gui.review.model;

import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.jsdl.common.action.ActionObject;

import de.dalrarix.gui.util.SwingUtils;
import de.dalrarix.ui.actions.TargetNotFoundWrapper;

public class TargetNotFoundDetailsModel extends ActionObject {

	/**
	 * All holders start with a null value until setTargetNotFound runs.
	 */
	private final ValueModel expectedScreenshot = new ValueHolder();
	private final ValueModel actualScreenshot = new ValueHolder();
	private final ValueModel expectedDetails = new ValueHolder();
	private final ValueModel actualDetails = new ValueHolder();
	private final ValueModel message = new ValueHolder();

	public ValueModel getMessage() {
		return message;
	}

	public ValueModel getExpectedScreenshot() {
		return expectedScreenshot;
	}

	public ValueModel getActualScreenshot() {
		return actualScreenshot;
	}

	public ValueModel getExpectedDetails() {
		return expectedDetails;
	}

	public ValueModel getActualDetails() {
		return actualDetails;
	}

	public void setTargetNotFound( final TargetNotFoundWrapper wrapper ) {
		// Every occurrence of "Best with" gets two HTML line breaks before it, so that part is set
		// apart by a blank line once the text is turned into HTML.
		message.setValue( SwingUtils.toHtml( wrapper.getMessage().replace( "Best with", "<br><br>Best with" ) ) );
		// A missing expected or actual element leaves its screenshot null instead of failing.
		this.expectedScreenshot.setValue( wrapper.getExpected() != null ? wrapper.getExpected().getScreenshot() : null );
		this.actualScreenshot.setValue( wrapper.getActual() != null ? wrapper.getActual().getScreenshot() : null );

		this.expectedDetails.setValue( wrapper.getExpectedDetails() );
		this.actualDetails.setValue( wrapper.getActualDetails() );
	}

}
