package de.dalrarix.ui.actions;

/**
 * Gives values by name, e.g. for the parameters of data-driven tests.
 */
public interface ValueProvider {

	/**
	 * A null result leaves the parameter as recorded in applyValues.
	 */
	String getValue( String name );
}
