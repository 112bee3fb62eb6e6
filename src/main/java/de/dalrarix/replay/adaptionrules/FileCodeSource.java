/*
 * Loads the three adaption-rule scripts once, when the object is constructed, from fixed file
 * names in the configured scripts folder. The getters then return that cached text. A missing file
 * is logged and yields null for that script. Later edits to the folder are not seen by an existing
 * instance.
 */
package de.dalrarix.replay.adaptionrules;

import de.dalrarix.Properties;
import de.dalrarix.util.FileUtil;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileCodeSource implements CodeSource {

	private static final Logger LOG = LoggerFactory.getLogger( FileCodeSource.class );

	public static final String INSERT_ACTIONS_FILE_NAME = "InsertActions.bsh";
	public static final String SKIP_ACTION_FILE_NAME = "SkipAction.bsh";
	public static final String CHANGE_ACTION_FILE_NAME = "ChangeAction.bsh";

	private final String insertActionsScript;
	private final String skipActionScript;
	private final String changeActionScript;

	public FileCodeSource() {
		insertActionsScript = readScript( getInsertActionsFile() );
		skipActionScript = readScript( getSkipActionFile() );
		changeActionScript = readScript( getChangeActionFile() );
	}

	/**
	 * A missing file is logged and produces null instead of an error, so a rule kind can simply be
	 * left out of the folder.
	 */
	private final String readScript( final File file ) {
		if ( !file.exists() ) {
			LOG.info( "No adaption rule under '{}'.", FileUtil.canonicalPathQuietly( file ) );
			return null;
		}
		LOG.info( "Reading adaption rule from '{}'.", FileUtil.canonicalPathQuietly( file ) );
		return FileUtil.readFileToString( file );
	}

	@Override
	public String getInsertActionsScript() {
		return insertActionsScript;
	}

	@Override
	public String getSkipActionScript() {
		return skipActionScript;
	}

	@Override
	public String getChangeActionScript() {
		return changeActionScript;
	}

	/**
	 * The folder is looked up again and made absolute on each call, so the path follows the
	 * current Properties setting.
	 */
	public static File getInsertActionsFile() {
		return new File( Properties.getScriptsFolder().getAbsoluteFile(), INSERT_ACTIONS_FILE_NAME );
	}

	public static File getSkipActionFile() {
		return new File( Properties.getScriptsFolder().getAbsoluteFile(), SKIP_ACTION_FILE_NAME );
	}

	public static File getChangeActionFile() {
		return new File( Properties.getScriptsFolder().getAbsoluteFile(), CHANGE_ACTION_FILE_NAME );
	}

}
