/*
 * Marks records whose values are looked up by name.
 */
package de.dalrarix.execution.csv;

import de.dalrarix.ui.actions.ValueProvider;

public interface DataRecord extends ValueProvider {
}
