/*
 * Finds retest.properties. It first checks a fixed test-resources path relative to the working
 * directory. Otherwise it searches the working directory tree, skipping anything under a target
 * folder, and throws if nothing is found.
 */
package de.dalrarix.swing.driver;

import de.dalrarix.util.FileUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MavenConformConfigFileResolver {
	private static final Logger logger = LoggerFactory.getLogger(MavenConformConfigFileResolver.class);
	/**
	 * Wrapped in separators so that only a whole path segment named target matches, not names that
	 * merely contain it.
	 */
	static final String TARGET_FOLDER = File.separator + "target" + File.separator;

	public static File resolveConfigFile() {
		final File configFile = new File("src/test/resources/retest/retest.properties");
		if (configFile.exists())
			return configFile;

		final List<File> result = FileUtil.findFiles(new File(System.getProperty("user.dir")),
				new FilenameFilter() {
					@Override
					public boolean accept(final File dir, final String name) {
						// A separator is appended so that a directory which is itself ".../target"
						// also contains the wrapped segment.
						if ((dir.getPath() + File.separator).contains(TARGET_FOLDER))
							return false;
						return name.equals("retest.properties");
					}
				});
		if (result.size() == 1) {
			return result.get(0);
		}
		if (result.size() > 1) {
			logger.warn("Will use first of multiple retest.properties files on path: {}", result);
			return result.get(0);
		}
		throw new RuntimeException("Unable to locate retest.properties file.");
	}

}
