/*
 * Plugs the blacklist model into the component-selection view and supplies, from the resource map,
 * the view title and the table's column title.
 */
package de.dalrarix.gui.surili;

import de.dalrarix.gui.ReTestModel;

/**
 * View that shows the blacklist component selection through a blacklist model.
 */
public class BlacklistingView extends SelectingComponentsView {

	public BlacklistingView( final ReTestModel model ) {
		super( model );
	}

	/**
	 * Called from createContentPanel, so each built panel gets its own new BlacklistingModel.
	 */
	@Override
	protected SelectingComponentsModel createModel( final ReTestModel model ) {
		return new BlacklistingModel( model );
	}

	@Override
	public String getTitle() {
		return resourceMap.getString( "ExcludedComponents.title" );
	}

	@Override
	protected String getTableTitle() {
		return resourceMap.getString( "ExcludedComponents.tableTitle" );
	}
}
