package de.dalrarix.report;

import java.io.File;

/**
 * Asks for the report file to open, starting from a default choice; null when none is chosen.
 */
public interface UserInputRequestCallback {

	/**
	 * defaultChoice may be a folder or a file. The shown implementation opens the file's folder.
	 */
	File requestReportFile( File defaultChoice );
}
