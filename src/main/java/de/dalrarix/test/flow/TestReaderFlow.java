/*
 * Loads a stored Test from the test folder and rebuilds one ActionSequence from it. Each
 * referenced recorded action sequence is loaded from the record folder, and their actions are
 * joined in the listed order. A missing file raises one of the two nested FileNotFoundException
 * subclasses, which carry the folder and the relative path so callers can report them. A file that
 * exists but loads as null raises a plain IOException.
 */
package de.dalrarix.test.flow;

import de.dalrarix.ExecutingTestContext;
import de.dalrarix.file.ActionSequenceFileUtils;
import de.dalrarix.file.TestFileUtils;
import de.dalrarix.test.Test;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.ActionSequence;
import de.dalrarix.ui.descriptors.GroundState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TestReaderFlow {

	public static ActionSequence readActionSequence( final ExecutingTestContext context, final String testPath ) throws IOException {
		final List<Action> actions = new ArrayList<Action>();

		// The path is resolved against the test folder and made canonical, so segments such as
		// ".." are resolved before the existence check.
		final File file = new File( TestFileUtils.getTestFolder(), testPath ).getCanonicalFile();
		if ( !file.exists() ) {
			throw new TestFileNotFoundException( TestFileUtils.getTestFolder().getAbsolutePath(), testPath );
		}
		// The cast expects the loaded object to be a Test; any other non-null object fails with a
		// ClassCastException.
		final Test test = (Test) context.getPersistence().load( file.toURI() );
		if ( test == null ) {
			throw new IOException( "Error loading file " + file.getAbsolutePath() );
		}
		for ( final String relativeActionSequencePath : test.getRelativeActionSequencePaths() ) {
			final File recordedActionSequenceFile = new File( ActionSequenceFileUtils.getRecordFolder(),
					relativeActionSequencePath );
			if ( !recordedActionSequenceFile.exists() ) {
				throw new ActionSequenceFileNotFoundException( file.getAbsolutePath(), ActionSequenceFileUtils
						.getRecordFolder().getAbsolutePath(), relativeActionSequencePath );
			}
			final ActionSequence actionSequence = (ActionSequence) context.getPersistence().load( recordedActionSequenceFile.toURI() );
			if ( actionSequence == null ) {
				throw new IOException( "Error loading file " + recordedActionSequenceFile.getAbsolutePath() );
			}
			actions.addAll( actionSequence.getActions() );
		}
		// The combined sequence is named after the test path without its extension and starts from
		// a fresh GroundState, so the initial states of the loaded sequences are not carried over.
		return new ActionSequence( TestFileUtils.getNameWithoutExtension( testPath ),
				new GroundState(), actions );
	}

	public static class TestFileNotFoundException extends FileNotFoundException {

		private static final long serialVersionUID = 1L;

		private final String baseFolder;

		private final String relativeTestPath;

		public TestFileNotFoundException( final String baseFolder, final String relativeTestPath ) {
			this.baseFolder = baseFolder;
			this.relativeTestPath = relativeTestPath;
		}

		public String getBaseFolder() {
			return baseFolder;
		}

		public String getRelativeTestPath() {
			return relativeTestPath;
		}

	}

	/**
	 * The referencing test is the absolute path of the test file, and relativeTestPath holds the
	 * action sequence path relative to the record folder.
	 */
	public static class ActionSequenceFileNotFoundException extends FileNotFoundException {

		private static final long serialVersionUID = 1L;

		private final String referencingTest;

		private final String baseFolder;

		private final String relativeTestPath;

		public ActionSequenceFileNotFoundException( final String referencingTest, final String baseFolder,
				final String relativeTestPath ) {
			this.referencingTest = referencingTest;
			this.baseFolder = baseFolder;
			this.relativeTestPath = relativeTestPath;
		}

		public String getReferencingTest() {
			return referencingTest;
		}

		public String getBaseFolder() {
			return baseFolder;
		}

		public String getRelativeTestPath() {
			return relativeTestPath;
		}

	}

}
