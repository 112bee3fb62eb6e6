/*
 * Whitelist view that plugs a `WhitelistingModel` and whitelist titles into the shared
 * component-selection view.
 */
package de.dalrarix.gui.surili;

import de.dalrarix.gui.ReTestModel;

public class WhitelistingView extends SelectingComponentsView {

   public WhitelistingView( final ReTestModel model ) {
      super( model );
   }

   @Override
   protected SelectingComponentsModel createModel( final ReTestModel model ) {
      return new WhitelistingModel( model );
   }

   @Override
   public String getTitle() {
      return resourceMap.getString( "ExclusiveComponents.title" );
   }

   @Override
   protected String getTableTitle() {
      return resourceMap.getString( "ExclusiveComponents.tableTitle" );
   }

}
