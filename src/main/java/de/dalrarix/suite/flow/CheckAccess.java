/*
 * Defines how a check state is found by name, loaded from a file and saved back.
 */
package de.dalrarix.suite.flow;

import de.dalrarix.ui.descriptors.SutState;

import java.io.File;

public interface CheckAccess {

	File findStateFile( String stateName );

	SutState loadState( File stateFile );

	void saveState( File stateFile, final SutState state );

}
