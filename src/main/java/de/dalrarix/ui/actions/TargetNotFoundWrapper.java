/*
 * Turns a TargetNotFoundException into a JAXB-serializable record. The failed action's target
 * element becomes the expected element and the exception's best match becomes the actual element.
 * The screenshots taken when the action was recorded are kept apart from those taken when it
 * failed. An exception without an action leaves both expected fields null. The list getters turn
 * null arrays into empty lists.
 */
package de.dalrarix.ui.actions;

import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.image.Screenshot;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A {@link TargetNotFoundException} as it is saved in a report: the expected target, the best match, and the windows
 * when the action was recorded (expected details) and when it failed (actual details).
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class TargetNotFoundWrapper implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement
	private final String message;
	@XmlElement
	private final Element expected;
	@XmlElement
	private final Element actual;
	/**
	 * Each array entry is written as its own repeated element under this singular name.
	 */
	@XmlElement( name = "expectedWindowsScreenshot" )
	private final Screenshot[] expectedWindowsScreenshots;
	@XmlElement( name = "actualWindowsScreenshot" )
	private final Screenshot[] actualWindowsScreenshots;

	@SuppressWarnings( "unused" )
	private TargetNotFoundWrapper() {
		message = null;
		expected = null;
		actual = null;
		expectedWindowsScreenshots = null;
		actualWindowsScreenshots = null;
	}

	public TargetNotFoundWrapper( final TargetNotFoundException exception ) {
		message = exception.getMessage();
		// A null action gives a null expected element rather than throwing.
		expected = exception.getAction() == null ? null : exception.getAction().getTargetElement();
		actual = exception.getBestMatch();
		expectedWindowsScreenshots =
				exception.getAction() == null ? null : exception.getAction().getWindowsScreenshots();
		actualWindowsScreenshots = exception.getWindowsScreenshots();
	}

	public String getMessage() {
		return message;
	}

	public Element getExpected() {
		return expected;
	}

	public Element getActual() {
		return actual;
	}

	public List<Screenshot> getExpectedDetails() {
		// Arrays.asList returns a fixed-size view of the field's array, so set on the list writes
		// into the array itself.
		return expectedWindowsScreenshots == null ? Collections.emptyList() : Arrays.asList( expectedWindowsScreenshots );
	}

	public List<Screenshot> getActualDetails() {
		return actualWindowsScreenshots == null ? Collections.emptyList() : Arrays.asList( actualWindowsScreenshots );
	}

	public Screenshot[] getActualWindowsScreenshots() {
		return actualWindowsScreenshots;
	}

	@Override
	public String toString() {
		// Returns null when the exception had no message.
		return message;
	}
}
