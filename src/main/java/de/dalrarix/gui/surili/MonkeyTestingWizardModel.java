/*
 * Runs a monkey-testing session from a wizard. It collects the chosen suite files and
 * blacklist/whitelist files, and on finish builds a state graph from them and generates and
 * exports tests on a background thread. The constructor may start a SUT analysis thread, and
 * generation joins that thread before it starts. `setSearchListener` and `setMonkeyController`
 * must be called before finish, because the generation thread and `buildStateGraph` use
 * `monkeyController` directly. Each finish creates a new `context`, which `buildStateGraph` and
 * both list loaders read. Progress reaches the `AnalysisListener` from background threads, never
 * from the caller's thread.
 */
package de.dalrarix.gui.surili;

import com.jgoodies.application.ResourceMap;
import com.jgoodies.common.collect.ArrayListModel;
import com.jgoodies.jsdl.core.pane.wizard.AbstractWizardPageModel;
import com.jgoodies.jsdl.core.pane.wizard.DefaultWizardModel;

import de.dalrarix.SuriliConfig;
import de.dalrarix.SuriliTestContext;
import de.dalrarix.TestContextImpl;
import de.dalrarix.TestGenerator;
import de.dalrarix.elementcollection.ElementCollection;
import de.dalrarix.execution.MonkeyController;
import de.dalrarix.file.ExecutableSuiteFileUtils;
import de.dalrarix.graph.StateGraph;
import de.dalrarix.graph.StateGraphFromExecSuitesFlow;
import de.dalrarix.gui.ReTestModel;
import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.helper.ReTestErrorHandler;
import de.dalrarix.gui.helper.SutRunningHelper;
import de.dalrarix.suite.ExecutableSuite;
import de.dalrarix.swing.TestContextFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.evosuite.TestGenerationContext;
import org.evosuite.coverage.branch.BranchPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonkeyTestingWizardModel extends DefaultWizardModel {

   private static final long serialVersionUID = 1L;

   private static final Logger logger = LoggerFactory.getLogger( MonkeyTestingWizardModel.class );

   static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();

   private final ReTestModel model;

   SuriliTestContext context;
   SimpleSearchListener searchListener;
   MonkeyController monkeyController;

   private final ArrayListModel<File> selectedExecSuites = new ArrayListModel<File>();

   private final ArrayListModel<File> selectedBlacklistedComponents = new ArrayListModel<File>();
   private final ArrayListModel<File> selectedWhitelistedComponents = new ArrayListModel<File>();

   /**
    * `getConfig` returns this same instance, so any change made through it before finish is what
    * `setSystemProperties` applies in the generation thread.
    */
   final SuriliConfig config = SuriliConfig.createDemoDefaultsConfig();

   /**
    * Null when the SUT was already analyzed at construction; otherwise generation must join it
    * before calling `generateSuite`.
    */
   final Thread analysisThread;
   final AnalysisListener analysisListener;

   TestGenerator generator;

   public MonkeyTestingWizardModel( ReTestModel model, AnalysisListener analysisListener ) {
      this.model = model;
      this.analysisListener = analysisListener;

      // A branch count of zero is taken to mean no analysis has run yet. The check happens once,
      // at construction.
      if ( BranchPool.getInstance( TestGenerationContext.getInstance().getClassLoaderForSUT() ).getBranchCounter() == 0 ) {
         // trigger analysis in background...
         analysisThread = new Thread( "Analyze-SUT-Thread" ) {
            @Override
            public void run() {
               // Both the analysis and the listener callback run on this background thread, not
               // the caller's thread.
               TestGenerator.loadClassesIsolated( TestGenerationContext.getClassLoader() );

               analysisListener.onAnalysisFinished();
            }
         };
         // Daemon, so a running analysis does not keep the JVM alive on exit.
         analysisThread.setDaemon( true );
         analysisThread.start();
      } else {
         // SUT already analyzed
         analysisThread = null;
      }
   }

   /**
    * Cancel does nothing until a controller has been set with `setMonkeyController`.
    */
   public void onCancelPerformed( final EventObject event ) {
      if ( monkeyController != null ) {
         monkeyController.cancel();
      }
   }

   public void onFinishPerformed( final EventObject event ) {
      // A new context replaces the previous one on every finish, so graphs and persistence from an
      // earlier run are not reused.
      context = TestContextFactory.createSuriliTestContext();

      try {
         // When the SUT is running, or the check throws, the method returns before touching the
         // buttons, so finish stays enabled and cancel stays disabled.
         if ( SutRunningHelper.isSutRunning( model ) ) {
            return;
         }
      } catch ( final Exception e ) {
         ReTestErrorHandler.handle( "Exception onStartMonkeyTestingPerformed", e );
         return;
      }

      ( (AbstractWizardPageModel) getWizardPage().getPageModel() ).setFinishEnabled( false );
      ( (AbstractWizardPageModel) getWizardPage().getPageModel() ).setCancelEnabled( true );

      final Thread thread = new Thread( "GenerateTests-Thread" ) {
         @Override
         public void run() {
            try {
               // These are process-wide system properties, set on this thread before the graph is
               // built or any generation starts.
               System.setProperty( "de.dalrarix.ExecutionTracer", Boolean.toString( true ) );
               config.setSystemProperties();
               // Screenshots are re-enabled only after export completes; an exception on the way
               // skips that call.
               context.getEnvironment().disableScreenshots();

               buildStateGraph();

               // The listener gets the graph before generation, which can still wait on the
               // analysis below; without a graph the run ends here.
               analysisListener.onStateGraphReady( context.getStateGraph() );
               if ( context.getStateGraph() == null ) {
                  return;
               }

               // Created only after the graph has been stored in `context`, so the generator finds
               // it there.
               generator = new TestGenerator( context, searchListener, monkeyController );

               // Waits for the background analysis. An interruption lands in the catch below and
               // is reported like any other failure.
               if ( analysisThread != null ) {
                  analysisThread.join();
               }

               generator.generateSuite();
               generator.exportGeneratedSuite();
               context.getEnvironment().enableScreenshots();

               monkeyController.showMessage( resourceMap.getString( "MonkeyTestingWizardModel.finished" ) );
            } catch ( final Exception e ) {
               ReTestErrorHandler.handle( "Exception executing surili.", e );
            } finally {
               // Runs on every exit path, including the early return for a null graph, so the user
               // can start another run.
               final AbstractWizardPageModel pageModel =
                     (AbstractWizardPageModel) getWizardPage().getPageModel();
               pageModel.setFinishEnabled( true );
               pageModel.setCancelEnabled( false );
            }
         }
      };
      thread.setDaemon( true );
      thread.start();
   }

   /**
    * Errors are reported and swallowed here, so the caller checks whether a graph was stored in
    * the context.
    */
   final void buildStateGraph() {
      // Suites are loaded in the order of `selectedExecSuites`. One failing file aborts the whole
      // build, because the catch encloses the loop.
      try {
         final List<ExecutableSuite> selectedExecSuitesList = new ArrayList<ExecutableSuite>();
         for ( final File execSuiteFile : selectedExecSuites ) {
            final ExecutableSuite suite =
                  (ExecutableSuite) context.getPersistence().load( execSuiteFile.toURI() );
            // Names the suite after its file, which loading from the URI does not set here.
            suite.setName( ExecutableSuiteFileUtils.getNameWithoutExtension( execSuiteFile ) );
            selectedExecSuitesList.add( suite );
         }

         // The blacklist is never null (empty when no files are chosen), while the whitelist is
         // null when no whitelist files are selected.
         final StateGraph graph = StateGraphFromExecSuitesFlow.createFilteredStateGraph( context,
               model.getSut(), selectedExecSuitesList, getBlacklistedElements(),
               getWhitelistedElements(), monkeyController );

         ( (TestContextImpl) context ).setStateGraph( graph );

         // Reports the graph's transition count and never-explored action count through the
         // controller before generation begins.
         monkeyController.showMessage( "Found " + graph.getTransitionCount() + " states with "
               + graph.getNeverExploredActions().size() + " unexplored actions. Starting monkey testing!" );
      } catch ( final Exception e ) {
         ReTestErrorHandler.handle( "Exception onStartMonkeyTestingPerformed", e );
      }
   }

   /**
    * Merges the elements of every loadable blacklist file into one collection. A file that fails
    * to load is reported, logged and skipped. With no files selected, the result is an empty
    * collection, not null.
    */
   protected ElementCollection getBlacklistedElements() {
      final ElementCollection blacklistedElements = new ElementCollection();
      for ( final File blacklistFile : selectedBlacklistedComponents ) {
         ElementCollection ec = null;
         try {
            ec = (ElementCollection) context.getPersistence().load( blacklistFile.toURI() );
         } catch ( final Exception e ) {
            ReTestErrorHandler.handle( "Could not load blacklisted file", e );
         }
         // `ec` is null when loading threw or returned null; both cases only produce the warning.
         if ( ec != null ) {
            blacklistedElements.addAll( ec.getElements() );
         } else {
            logger.warn( "Tried to load '{}', but loading failed!", blacklistFile );
         }
      }
      return blacklistedElements;
   }

   /**
    * Returns null only when no whitelist file is selected. If two files are selected and both fail
    * to load, the result is an empty, non-null collection instead.
    */
   protected ElementCollection getWhitelistedElements() {
      if ( selectedWhitelistedComponents.isEmpty() ) {
         return null;
      }
      final ElementCollection whitelistedElements = new ElementCollection();
      for ( final File whitelistFile : selectedWhitelistedComponents ) {
         ElementCollection ec = null;
         try {
            ec = (ElementCollection) context.getPersistence().load( whitelistFile.toURI() );
         } catch ( final Exception e ) {
            ReTestErrorHandler.handle( "Could not load whitelisted file", e );
         }
         if ( ec != null ) {
            whitelistedElements.addAll( ec.getElements() );
         } else {
            logger.warn( "Tried to load '{}', but loading failed!", whitelistFile );
         }
      }
      return whitelistedElements;
   }

   /**
    * Returns the live list by reference, so files added or removed by callers are exactly what
    * `buildStateGraph` reads at finish.
    */
   public ArrayListModel<File> getSelectedExecSuites() {
      return selectedExecSuites;
   }

   public ArrayListModel<File> getSelectedBlacklistedComponents() {
      return selectedBlacklistedComponents;
   }

   public ArrayListModel<File> getSelectedWhitelistedComponents() {
      return selectedWhitelistedComponents;
   }

   public void setSearchListener( final SimpleSearchListener listener ) {
      this.searchListener = listener;
   }

   public void setMonkeyController( final MonkeyController monkeyController ) {
      this.monkeyController = monkeyController;
   }

   public SuriliConfig getConfig() {
      return config;
   }

   /**
    * Both callbacks are invoked from background threads: `onAnalysisFinished` from the analysis
    * thread, and `onStateGraphReady` from the generation thread, possibly with null.
    */
   interface AnalysisListener {

      void onAnalysisFinished();

      void onStateGraphReady( StateGraph stateGraph );

   }
}
