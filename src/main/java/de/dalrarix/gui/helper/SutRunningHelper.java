package de.dalrarix.gui.helper;

import de.dalrarix.gui.ReTestModel;
import de.dalrarix.gui.ReTestResourceManager;

import javax.swing.JOptionPane;

/**
 * Keeps a second run off a running SUT: tells the user that the SUT is running.
 */
public class SutRunningHelper {

	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private SutRunningHelper() {}

	/**
	 * True, after telling the user, if the model's SUT is running.
	 */
	public static boolean isSutRunning( final ReTestModel model ) {
		if ( !model.getSut().isRunning() ) {
			return false;
		}
		final ResourceHelper resources = ReTestResourceManager.getResourceHelper();
		// The message dialog is modal, so true is returned only after the user has closed the
		// warning.
		JOptionPane.showMessageDialog( JOptionPane.getRootFrame(), resources.getText( "SutRunningHelper.text" ),
				resources.getText( "SutRunningHelper.title" ), JOptionPane.WARNING_MESSAGE );
		return true;
	}
}
