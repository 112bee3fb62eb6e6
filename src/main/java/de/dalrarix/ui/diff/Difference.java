package de.dalrarix.ui.diff;

import java.io.Serializable;

/**
 * A difference found between an expected and an actual state.
 */
public interface Difference extends Serializable {}
