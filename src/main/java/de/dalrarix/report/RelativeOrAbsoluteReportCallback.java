package de.dalrarix.report;

import de.dalrarix.file.ReportFileUtils;
import de.dalrarix.gui.dialog.FileLoadDialog;

import java.io.File;

/**
 * Takes the input as a report file, absolute or relative to the report folder; when it names none,
 * the user chooses one.
 */
public class RelativeOrAbsoluteReportCallback implements UserInputRequestCallback {

	private final String reportInput;

	public RelativeOrAbsoluteReportCallback( final LoadTestReportFromInputFlow flow, final String reportInput ) {
		this.reportInput = reportInput;
	}

	@Override
	public File requestReportFile( final File defaultChoice ) {
		// The input is first tried as given, which for a relative path means the working
		// directory. Only then is it tried under the report folder.
		if ( reportInput != null ) {
			final File absolute = new File( reportInput );
			if ( absolute.isFile() ) {
				return absolute;
			}
			final File relative = new File( ReportFileUtils.getBaseDir(), reportInput );
			if ( relative.isFile() ) {
				return relative;
			}
		}
		// The dialog opens in defaultChoice itself when that is a folder, otherwise in its parent
		// folder.
		return FileLoadDialog.create().withFilter( "Test report", "report" )
				.withDirectory( defaultChoice.isDirectory() ? defaultChoice : defaultChoice.getParentFile() ).showDialog();
	}
}
