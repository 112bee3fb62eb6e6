package de.dalrarix.recheck.configuration;

import de.dalrarix.configuration.Configuration;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

/**
 * The project's configuration folder is the workspace (the folder of the configuration file).
 */
public class ProjectConfigurationUtil {

	private ProjectConfigurationUtil() {}

	public static Optional<Path> findProjectConfigurationFolder() {
		final Path folder = Configuration.getRetestWorkspace().toPath();
		// Empty when the workspace does not exist or is not a directory.
		return Files.isDirectory( folder ) ? Optional.of( folder ) : Optional.empty();
	}
}
