package de.dalrarix.ui.diff;

/**
 * A difference in what identifies an element: changed identifying attributes, or an inserted or deleted element.
 */
public interface LeafDifference extends Difference {}
