/*
 * Specializes the component-selection model for the blacklist. It supplies the title value model,
 * the default file to load from and save to, the save dialog and the translucent red that the SUT
 * glass pane uses for picked components.
 */
package de.dalrarix.gui.surili;

import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import de.dalrarix.configuration.Configuration;
import de.dalrarix.elementcollection.ComponentCollectionFileUtils;
import de.dalrarix.gui.ReTestModel;
import de.dalrarix.gui.dialog.FileSaveDialog;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

/**
 * Component-selection model for the blacklist (components left out of the tests), highlighted in translucent red.
 */
public class BlacklistingModel extends SelectingComponentsModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Red at alpha 50 of 255, so the highlighted components stay visible beneath the tint.
	 */
	private static final Color blacklistColor = new Color( 255, 0, 0, 50 );

	/**
	 * Starts with the plain list title; updateTitle replaces it after each load, save and change.
	 */
	private final ValueModel titleModel = new ValueHolder( resourceMap.getString( "ExcludedComponents.title" ) );

	public BlacklistingModel( final ReTestModel model ) {
		super( model );
	}

	@Override
	public ValueModel getTitleModel() {
		return titleModel;
	}

	@Override
	protected void updateTitle() {
		// With a file, the title is the file path, prefixed with "*" while there are unsaved
		// changes. Without a file, an edited list shows the undefined-filename text and an
		// untouched list keeps the plain title.
		if ( getFile() != null ) {
			titleModel.setValue( getTitlePrefix() + getFile() );
		} else {
			titleModel.setValue( resourceMap.getString(
					isModified() ? "CaptureModel.undefinedFilename" : "ExcludedComponents.title" ) );
		}
	}

	@Override
	protected File chooseFile() throws IOException {
		// Reached from save only while no file is set yet; the dialog filters on the
		// component-collection extension, proposes the blacklist file and opens in the workspace.
		return FileSaveDialog.create().withFilter( ComponentCollectionFileUtils.EXTENSION_FILTER )
				.withDefaultFile( ComponentCollectionFileUtils.blacklistedFile() )
				.withDirectory( Configuration.getRetestWorkspace() ).show();
	}

	@Override
	protected File getDefaultFile() {
		return ComponentCollectionFileUtils.blacklistedFile();
	}

	@Override
	protected Color getColor() {
		return blacklistColor;
	}
}
