/*
 * Static helpers for error dialogs parented on JOptionPane's root frame. One checks whether an
 * exception chain contains an IncompatibleReportVersionException. One shows a fixed resource-based
 * message only in that case. One shows any given message and title as they are.
 */
package de.dalrarix.gui.dialog;

import com.jgoodies.application.ResourceMap;

import de.dalrarix.gui.ReTestResourceManager;
import de.dalrarix.util.ExceptionUtil;
import de.dalrarix.report.IncompatibleReportVersionException;

import javax.swing.JOptionPane;

public class UsageErrorErrorDialog {

	public static boolean isIncompatibleReportVersion( final Throwable e ) {
		if ( ExceptionUtil.hasExceptionInChain( e, IncompatibleReportVersionException.class ) )
			return true;
		return false;
	}

	public static final ResourceMap resourceMap = ReTestResourceManager.getResourceMap();

	public static void showIncompatibleReportVersionError( final Throwable e ) {
		// Same chain check as isIncompatibleReportVersion, so any other exception shows nothing
		// and callers may pass every error through here.
		if ( ExceptionUtil.hasExceptionInChain( e, IncompatibleReportVersionException.class ) ) {
			final String message = resourceMap.getString( "IncompatibleReportVersionErrorDialog.msg" );
			final String title = resourceMap.getString( "IncompatibleReportVersionErrorDialog.title" );
			JOptionPane.showMessageDialog( JOptionPane.getRootFrame(), message, //
					title, JOptionPane.ERROR_MESSAGE );
		}
	}

	/**
	 * Message and title are shown as given, not looked up as resource keys as ErrorDialog does.
	 */
	public static void showMessage( final String message, final String title ) {
		JOptionPane.showMessageDialog( JOptionPane.getRootFrame(), message, //
				title, JOptionPane.ERROR_MESSAGE );
	}
}
