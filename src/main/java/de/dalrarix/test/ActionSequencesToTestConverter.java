/*
 * Turns a list of action sequence files into a Test that stores each file's path relative to the
 * base directory, keeping the order of the input list.
 */
package de.dalrarix.test;

import de.dalrarix.util.GetRelativeFilePath;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActionSequencesToTestConverter {

	public static Test convert( final File baseDir, final List<File> actionSequenceFiles ) throws Exception {
		final List<String> relativeActionSequencePaths = new ArrayList<String>( actionSequenceFiles.size() );
		for ( final File actionSequenceFile : actionSequenceFiles ) {
			relativeActionSequencePaths.add( GetRelativeFilePath.relativePath( baseDir, actionSequenceFile ) );
		}
		return new Test( relativeActionSequencePaths );
	}

}
