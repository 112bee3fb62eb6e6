/*
 * Assembles the monkey-testing wizard. One `MonkeyTestingModel` serves as the analysis listener
 * and also supplies the search listener and controller. Four pages are linked in order: suite
 * selection, component listing, configuration and the run page.
 */
package de.dalrarix.gui.surili;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.jsdl.core.pane.wizard.AbstractWizardPageModel.WizardButton;
import com.jgoodies.jsdl.core.pane.wizard.DefaultWizardPageModel;
import com.jgoodies.jsdl.core.pane.wizard.WizardPane;

import de.dalrarix.gui.MainView;
import de.dalrarix.gui.ReTestLayouts;
import de.dalrarix.gui.ReTestModel;
import de.dalrarix.gui.ReTestResourceManager;

import javax.swing.JComponent;

public class MonkeyTestingWizardView extends MainView {

   private static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();

   private final ReTestModel model;

   public MonkeyTestingWizardView( final ReTestModel model ) {
      this.model = model;
   }

   @Override
   public String getTitle() {
      return resourceMap.getString( "MonkeyTestingView.title" );
   }

   @Override
   public JComponent createComponent() {
      // Created first because the wizard model's constructor takes it as its `AnalysisListener`
      // and may start the analysis right away.
      final MonkeyTestingModel monkeyModel = new MonkeyTestingModel();

      // Each call to `createComponent` builds a new wizard model, which can start another analysis
      // thread if the SUT still has no branches.
      final MonkeyTestingWizardModel wizardModel = new MonkeyTestingWizardModel( model, monkeyModel );

      final MonkeyTestingSelectExecSuitesModel selectExecSuitesModel =
            new MonkeyTestingSelectExecSuitesModel( wizardModel, WizardButton.NEXT );

      final MonkeyTestingSelectExecSuitesView selectExecSuitesView =
            new MonkeyTestingSelectExecSuitesView( selectExecSuitesModel );

      final MonkeyTestingListingComponentsModel listingModel =
            new MonkeyTestingListingComponentsModel( wizardModel, WizardButton.BACK, WizardButton.NEXT );
      final MonkeyTestingListingComponentsView listingView =
            new MonkeyTestingListingComponentsView( listingModel );

      final MonkeyTestingConfigModel configModel =
            new MonkeyTestingConfigModel( wizardModel, WizardButton.BACK, WizardButton.NEXT );
      final MonkeyTestingConfigView configView = new MonkeyTestingConfigView( configModel );

      // The last page uses a default page model with back, cancel and finish buttons. Finish is
      // relabelled to start the test, and cancel stays disabled until `onFinishPerformed` enables
      // it.
      final DefaultWizardPageModel finishModel =
            new DefaultWizardPageModel( wizardModel, WizardButton.BACK, WizardButton.CANCEL,
                  WizardButton.FINISH );
      finishModel.setFinishText( resourceMap.getString( "StartMonkeyTesting.Action.text" ) );
      finishModel.setCancelEnabled( false );
      final MonkeyTestingView monkeyView = new MonkeyTestingView( finishModel, monkeyModel );

      // Must happen before the user can press finish, since the generation thread dereferences the
      // controller.
      wizardModel.setSearchListener( monkeyModel.getSearchListener() );
      wizardModel.setMonkeyController( monkeyModel.getMonkeyController() );

      // These next-page links define forward navigation; the `addPage` calls below add the same
      // pages in the same order.
      selectExecSuitesModel.setNextPage( listingView );
      listingModel.setNextPage( configView );
      configModel.setNextPage( monkeyView );

      final WizardPane pane = new WizardPane( wizardModel );
      pane.addPage( selectExecSuitesView );
      pane.addPage( listingView );
      pane.addPage( configView );
      pane.addPage( monkeyView );
      pane.setBackground( ReTestLayouts.BACKGROUND_COLOR );
      return pane;
   }

}
