/*
 * Registers the module named "Surili", which offers the blacklisting, whitelisting and
 * monkey-testing wizard views and an optional icon.
 */
package de.dalrarix.gui.surili;

import com.jgoodies.application.ResourceMap;

import de.dalrarix.gui.MainView;
import de.dalrarix.gui.ReTestModul;
import de.dalrarix.gui.ReTestResourceManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuriliModul extends ReTestModul {

   private static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();
   private static final Logger logger = LoggerFactory.getLogger( SuriliModul.class );

   @Override
   public String getName() {
      return "Surili";
   }

   @Override
   public List<MainView> getViews() {
      // A new list with new view instances is built on every call.
      final List<MainView> views = new ArrayList<MainView>();
      views.add( new BlacklistingView( model ) );
      views.add( new WhitelistingView( model ) );
      views.add( new MonkeyTestingWizardView( model ) );
      return views;
   }

   @Override
   public Icon getIcon() {
      // A missing or failing icon resource is logged at info level and yields null rather than an
      // exception.
      try {
         return resourceMap.getIcon( SuriliModul.class.getName() + ".icon" );
      } catch ( final Exception e ) {
         logger.info( "No icon found for {}.", SuriliModul.class.getName() + ".icon" );
         return null;
      }
   }

}
