/*
 * Wraps a Swing JFileChooser as a UI-model component that exposes a constant text, a snapshot of
 * ten chooser settings as attributes, and file-selection actions to try on it. Candidate actions
 * come from files in a directory named by a system property. These files are filtered by the
 * chooser's current file filter and thinned at random, and each becomes a FileChooserAction
 * carrying the file's path.
 */
package de.dalrarix.swing.filechooser;

import de.dalrarix.Properties;
import de.dalrarix.swing.ComponentImpl;
import de.dalrarix.ui.Environment;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.descriptors.Attributes;
import de.dalrarix.ui.descriptors.MutableAttributes;
import de.dalrarix.util.FileUtil;
import de.dalrarix.values.Randomness;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFileChooser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileChooser extends ComponentImpl {

	private static final Logger logger = LoggerFactory.getLogger( FileChooser.class );

	/**
	 * Name of the system property that getPossibleActions reads to find the directory supplying
	 * candidate files.
	 */
	static final String SURILI_PLAYGROUND = "de.dalrarix.surili.playground";

	public static String TOOL_TIP = "tooltip";
	public static String APPROVE_BUTTON_TEXT = "approveButtonText";
	public static String APPROVE_BUTTON_TOOL_TIP = "approveButtonToolTip";
	public static String DIALOG_TYPE = "dialogType";
	public static String FILE_SELECTION_MODE = "fileSelectionMode";
	public static String FILE_HIDING_ENABLED = "fileHiding";
	public static String MULTI_SELECTION_ENABLED = "multiSelection";
	public static String ACCEPT_ALL_FILE_FILTER_USED = "acceptAllFileFilter";
	public static String DRAG_ENABLED = "drag";
	public static String CONTROL_BUTTONS_SHOWN = "controlButtonShown";

	/**
	 * The same object is passed to the superclass as the component; it is kept here with its
	 * concrete type so chooser getters need no cast.
	 */
	private final JFileChooser fileChooser;

	public JFileChooser getFileChooser() {
		return fileChooser;
	}

	public FileChooser( final Path path, final JFileChooser fileChooser, final Environment<Component> environment ) {
		super( path, fileChooser, environment );
		this.fileChooser = fileChooser;
	}

	/**
	 * Every chooser yields this same constant text, so the text alone cannot tell two choosers
	 * apart.
	 */
	@Override
	public String getText() {
		return "FileChooser";
	}

	@Override
	protected boolean isTextIdentAttribute() {
		return true;
	}

	@Override
	public List<Action> getPossibleActions() {
		final String playgroundPath = System.getProperty( SURILI_PLAYGROUND );
		if ( playgroundPath == null ) {
			return Collections.emptyList();
		}

		final File playground = new File( playgroundPath );
		if ( !playground.exists() || !playground.isDirectory() ) {
			logger.error( "Surili playground '{}' doesn't exist or is no directory.", FileUtil.canonicalPathQuietly( playground ) );
			return Collections.emptyList();
		}

		// Uses the filter currently set on the chooser, so the candidates change when the
		// application switches filters.
		final List<File> allFiles = FileUtil.listFiles( playground, fileChooser.getFileFilter() );
		final int defaultDistinguishThreshold = Properties.getDistinguishBetweenValueThreshold();
		final List<Action> actions = new ArrayList<>();
		// All matching files are passed with the configured threshold to Randomness.randomSubset,
		// and one action is built for each file it returns.
		for ( final File file : Randomness.randomSubset( allFiles, defaultDistinguishThreshold ) ) {
			// The String constructor is used, so the path is stored as built from the property
			// rather than converted relative to the workspace, as the File constructor would do.
			actions.add( new FileChooserAction( getElement(), environment.getWindowsScreenshots(), file.getPath() ) );
		}
		return actions;
	}

	@Override
	public Attributes retrieveAttributes() {
		final MutableAttributes attributes = new MutableAttributes();

		// Values are read from the live chooser at call time; dialog type and selection mode are
		// stored as JFileChooser int constants.
		attributes.put( TOOL_TIP, fileChooser.getToolTipText() );
		attributes.put( APPROVE_BUTTON_TEXT, fileChooser.getApproveButtonText() );
		attributes.put( APPROVE_BUTTON_TOOL_TIP, fileChooser.getApproveButtonToolTipText() );
		attributes.put( DIALOG_TYPE, fileChooser.getDialogType() );
		attributes.put( FILE_SELECTION_MODE, fileChooser.getFileSelectionMode() );
		attributes.put( FILE_HIDING_ENABLED, fileChooser.isFileHidingEnabled() );
		attributes.put( MULTI_SELECTION_ENABLED, fileChooser.isMultiSelectionEnabled() );
		attributes.put( ACCEPT_ALL_FILE_FILTER_USED, fileChooser.isAcceptAllFileFilterUsed() );
		attributes.put( DRAG_ENABLED, fileChooser.getDragEnabled() );
		attributes.put( CONTROL_BUTTONS_SHOWN, fileChooser.getControlButtonsAreShown() );

		return attributes.immutable();
	}

}
