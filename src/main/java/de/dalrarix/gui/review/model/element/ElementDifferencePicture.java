package de.dalrarix.gui.review.model.element;

import de.dalrarix.gui.review.model.DifferenceModel;
import de.dalrarix.ui.image.Screenshot;

/**
 * One side of an element difference: the element's own picture and the window with the element
 * marked.
 */
public class ElementDifferencePicture implements DifferenceModel.Picture {

	private final Screenshot element;
	private final Screenshot marked;

	/**
	 * Both screenshots are stored exactly as passed, with no checks and no copies.
	 */
	public ElementDifferencePicture( final Screenshot element, final Screenshot marked ) {
		this.element = element;
		this.marked = marked;
	}

	public Screenshot getElement() {
		return element;
	}

	public Screenshot getMarked() {
		return marked;
	}
}
