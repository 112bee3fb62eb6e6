/*
 * Feeds the run page from a generation. Controller and search-listener messages are appended to a
 * list model, and each fitness evaluation becomes a coverage percentage. Both models are changed
 * through invokeLater, so their Swing listeners run on the event dispatch thread whatever thread
 * reports. As the wizard's analysis listener, it also reports when the analysis finishes or yields
 * no state graph.
 */
package de.dalrarix.gui.surili;

import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.common.collect.ArrayListModel;

import de.dalrarix.execution.MonkeyController;
import de.dalrarix.graph.StateGraph;
import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.surili.gui.MonkeyControllerImpl;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What the run page shows of a generation: its messages and the share of branches and methods covered so far (0 to
 * 100).
 */
public class MonkeyTestingModel implements MonkeyTestingWizardModel.AnalysisListener {

	private static final Logger logger = LoggerFactory.getLogger( MonkeyTestingModel.class );

	private final ArrayListModel<String> messages = new ArrayListModel<>();
	private final ValueModel coverage = new ValueHolder( 0 );

	/**
	 * Keeps the controller's own message handling and also adds each message to the list the page
	 * shows.
	 */
	private final MonkeyController monkeyController = new MonkeyControllerImpl( logger ) {

		private static final long serialVersionUID = 1L;

		@Override
		public void showMessage( final String message ) {
			super.showMessage( message );
			// Posted so that the list model only changes on the event dispatch thread, whatever
			// thread calls showMessage.
			SwingUtilities.invokeLater( () -> messages.add( message ) );
		}
	};

	private final SimpleSearchListener searchListener = new SimpleSearchListener() {

		private static final long serialVersionUID = 1L;

		@Override
		public void searchStarted( final FitnessData data ) {
			// Reports the totals first and then shows the starting coverage through the same
			// calculation as later evaluations.
			monkeyController.showMessage( ReTestResourceManager.getResourceMap()
					.getString( "MonkeyTestingModel.searchStarted", data.totalBranches, data.totalMethods ) );
			fitnessEvaluation( data );
		}

		@Override
		public void iteration( final int populationSize ) {}

		@Override
		public void fitnessEvaluation( final FitnessData data ) {
			// the covered branches count each of a branch's two directions
			final int goals = 2 * data.totalBranches + data.totalMethods;
			// For example, 10 branches and 5 methods give 25 goals; 12 covered directions plus 3
			// methods give 100*15/25 = 60. Zero goals yield 0 instead of dividing by zero, and
			// multiplying before dividing keeps integer division from truncating to 0.
			final int covered = goals == 0 ? 0 : 100 * ( data.maxCoveredBranches + data.maxCoveredMethods ) / goals;
			SwingUtilities.invokeLater( () -> coverage.setValue( covered ) );
		}
	};

	public ArrayListModel<String> getMessages() {
		return messages;
	}

	public ValueModel getCoverage() {
		return coverage;
	}

	public SimpleSearchListener getSearchListener() {
		return searchListener;
	}

	public MonkeyController getMonkeyController() {
		return monkeyController;
	}

	@Override
	public void onAnalysisFinished() {
		monkeyController.showMessage( ReTestResourceManager.getResourceMap().getString( "MonkeyTestingModel.analysisFinished" ) );
	}

	@Override
	public void onStateGraphReady( final StateGraph stateGraph ) {
		// Only a missing graph is reported; a non-null graph is not shown.
		if ( stateGraph == null ) {
			monkeyController.showMessage( ReTestResourceManager.getResourceMap().getString( "MonkeyTestingModel.noStateGraph" ) );
		}
	}
}
