/*
 * Downloads a URL into a file, failing with an IOException when connecting or reading takes longer
 * than 30000 milliseconds.
 */
package de.dalrarix.internet;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public class FileDownloader {

	private static final int TIMEOUT_MILLIS = 30000;

	public static void download( final File target, final URL url ) throws IOException {
		FileUtils.copyURLToFile( url, target, TIMEOUT_MILLIS, TIMEOUT_MILLIS );
	}
}
