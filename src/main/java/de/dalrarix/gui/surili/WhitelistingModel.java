/*
 * Whitelist variant of the component-selecting model. It supplies the title text, the save-dialog
 * defaults, the default file and the highlight colour.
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

public class WhitelistingModel extends SelectingComponentsModel {

   /**
    * Pure green with alpha 50 out of 255, so highlighted components stay visible underneath.
    */
   private static final Color whitelistColor = new Color( 0, 255, 0, 50 );

   public WhitelistingModel( final ReTestModel model ) {
      super( model );
   }

   private final ValueModel titleModel = new ValueHolder( resourceMap.getString( "ExclusiveComponents.title" ) );

   public ValueModel getTitleModel() {
      return titleModel;
   }

   @Override
   protected void updateTitle() {
      @SuppressWarnings( "unused" )
      final String oldTitle = (String) titleModel.getValue();
      String newTitle = null;
      // Title rules: with a file set, the title is the prefix plus the file; without one, a
      // modified state shows the undefined-filename text, and otherwise the plain whitelist title.
      if ( getFile() != null ) {
         newTitle = getTitlePrefix() + getFile();
      } else {
         if ( isModified() ) {
            newTitle = resourceMap.getString( "CaptureModel.undefinedFilename" );
         } else {
            newTitle = resourceMap.getString( "ExclusiveComponents.title" );
         }
      }
      titleModel.setValue( newTitle );
   }

   @Override
   protected File chooseFile() throws IOException {
      // The dialog opens in the workspace, filtered to component-collection files, and proposes
      // the default whitelist file.
      return FileSaveDialog.create().withFilter( ComponentCollectionFileUtils.EXTENSION_FILTER )
            .withDefaultFile( ComponentCollectionFileUtils.whitelistedFile() )
            .withDirectory( Configuration.getRetestWorkspace() ).show();
   }

   @Override
   protected File getDefaultFile() {
      return ComponentCollectionFileUtils.whitelistedFile();
   }

   @Override
   protected Color getColor() {
      return whitelistColor;
   }
}
