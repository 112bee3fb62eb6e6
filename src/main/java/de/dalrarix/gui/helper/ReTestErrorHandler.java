/*
 * Routes uncaught and explicitly reported errors to the matching user feedback. handle tests the
 * cause chain against known exception types in a fixed order, and the first match wins. Missing
 * targets, incompatible report versions, missing golden masters and configuration problems each
 * get a dedicated dialog. File load and save errors are only logged. Everything else is logged,
 * submitted as a bug and shown in a modal dialog built by ErrorPanelCreator, and the custom
 * dialogs go through showDialog on the event dispatch thread.
 */
package de.dalrarix.gui.helper;

import com.jgoodies.application.ResourceMap;

import de.dalrarix.configuration.ConfigurationException;
import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.gui.dialog.ConfigurationExceptionErrorDialog;
import de.dalrarix.gui.dialog.UsageErrorErrorDialog;
import de.dalrarix.ioerror.ReTestLoadException;
import de.dalrarix.ioerror.ReTestSaveException;
import de.dalrarix.recheck.persistence.NoGoldenMasterFoundException;
import de.dalrarix.ui.actions.TargetNotFoundException;
import de.dalrarix.util.ExceptionUtil;
import de.dalrarix.util.BugSubmitter;
import de.dalrarix.util.SubmittingUncaugthExceptionHandler;

import java.awt.Dialog;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReTestErrorHandler extends SubmittingUncaugthExceptionHandler {

	public ReTestErrorHandler() {
		checkInternetConnection();
	}

	private static void checkInternetConnection() {
		final Thread checkInternetConnectionThread = new Thread("retest-check-internet-connection") {

			@Override
			public void run() {
			}
		};
		checkInternetConnectionThread.start();
	}

	private static final Logger logger = LoggerFactory.getLogger(ReTestErrorHandler.class);

	private static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();

	@Override
	public void uncaughtException(final Thread t, final Throwable e) {
		// ThreadDeath anywhere in the chain is dropped silently, with no log entry and no dialog.
		if (ExceptionUtil.hasExceptionInChain(e, ThreadDeath.class)) {
			// ignore thread death
			return;
		}
		handle("Uncaugt exception in thread " + t, e);
	}

	public static void handle(final String msg, final Throwable t) {

		// When a chain holds several known types, the first test here decides. For example, a
		// ConfigurationException wrapping a ReTestLoadException shows the configuration dialog and
		// is never logged as a read error.
		if (ExceptionUtil.hasExceptionInChain(t, TargetNotFoundException.class)) {
			showTargetNotFoundDialog(ExceptionUtil.getExceptionInChain(t, TargetNotFoundException.class));
		} else if (UsageErrorErrorDialog.isIncompatibleReportVersion(t)) {
			UsageErrorErrorDialog.showIncompatibleReportVersionError(t);
		} else if (ExceptionUtil.hasExceptionInChain(t, NoGoldenMasterFoundException.class)) {
			showNoGoldenMasterDialog(ExceptionUtil.getExceptionInChain(t, NoGoldenMasterFoundException.class));
		} else if (ExceptionUtil.hasExceptionInChain(t, ConfigurationException.class)) {
			ConfigurationExceptionErrorDialog.show(null, ExceptionUtil.getExceptionInChain(t, ConfigurationException.class));
		} else if (ExceptionUtil.hasExceptionInChain(t, ReTestLoadException.class)) {
			// Load and save failures are logged with the file and the caller's message only; no
			// dialog appears and nothing is submitted.
			final ReTestLoadException e = ExceptionUtil.getExceptionInChain(t, ReTestLoadException.class);
			logger.error("Error reading file '{}', {}", e.getFile(), msg);
		} else if (ExceptionUtil.hasExceptionInChain(t, ReTestSaveException.class)) {
			final ReTestSaveException e = ExceptionUtil.getExceptionInChain(t, ReTestSaveException.class);
			logger.error("Error writing to file '{}', {}", e.getFile(), msg);
		} else {
			// Only these unclassified errors and missing targets reach the bug submitter.
			reportError(msg, t);

			final String title = resourceMap.getString("ErrorDialog.title");
			final JDialog dialog = new JDialog(JOptionPane.getRootFrame(), title, Dialog.ModalityType.APPLICATION_MODAL);
			dialog.setContentPane(new ErrorPanelCreator(dialog, msg, t).getPanel());
			showDialog(dialog);
		}
	}

	private static void showNoGoldenMasterDialog(final NoGoldenMasterFoundException e) {
		final String title = resourceMap.getString("NoGoldenMasterFoundDialog.title");
		// This case is neither logged nor submitted; the file name is passed as a format argument
		// to the message resource.
		final String msg = resourceMap.getString("NoGoldenMasterFoundDialog.message", e.getFilename());
		JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
	}

	public static void showTargetNotFoundDialog(final TargetNotFoundException e) {
		reportError(e.getMessage(), e);

		final String title = resourceMap.getString("TargetNotFoundErrorDialog.title");
		final JDialog dialog = new JDialog(JOptionPane.getRootFrame(), title, Dialog.ModalityType.APPLICATION_MODAL);
		dialog.setContentPane(new TargetNotFoundErrorPanelCreator(dialog, e).getPanel());
		showDialog(dialog);
	}

	private static void reportError(final String msg, final Throwable t) {
		// Logging comes first, so the error is recorded even if submitting fails.
		logger.error(msg, t);
		BugSubmitter.getInstance().submit(msg, t);
	}

	private static void showDialog(final JDialog dialog) {
		SystemEDT.runInEdt(new Runnable() {

			@Override
			public void run() {
				// Packing sizes the dialog to its content before it is centred on the shared root
				// frame. For the application-modal dialogs, setVisible returns only once the
				// dialog is closed.
				dialog.pack();
				dialog.setLocationRelativeTo(JOptionPane.getRootFrame());
				dialog.setVisible(true);
			}
		});
	}

}
