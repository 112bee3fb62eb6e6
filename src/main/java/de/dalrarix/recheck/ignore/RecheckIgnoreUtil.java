/*
 * Finds the project's ignore file. The result is empty when the workspace is not a folder, or when
 * the file is absent or not a regular file.
 */
package de.dalrarix.recheck.ignore;

import de.dalrarix.recheck.configuration.ProjectConfigurationUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

/**
 * Finds the project's ignore file, recheck.ignore in its configuration folder.
 */
public class RecheckIgnoreUtil {

	public static final String IGNORE_FILE = "recheck.ignore";

	private RecheckIgnoreUtil() {}

	public static Optional<Path> getIgnoreFile() {
		return ProjectConfigurationUtil.findProjectConfigurationFolder().map( folder -> folder.resolve( IGNORE_FILE ) )
				.filter( Files::isRegularFile );
	}
}
