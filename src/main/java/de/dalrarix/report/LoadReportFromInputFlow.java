/*
 * Loads a ReplayResult from user input. It first treats the input as an http(s) URL to download
 * into a Downloads folder under the report base directory, then falls back to asking a callback to
 * pick a file. Both routes end in loadFromUri, which reads through the injected Persistence and
 * pairs the URI with the result. Failures with ReTestLoadException in their cause chain send
 * control to the file picker; other runtime failures propagate. A Kryo class-not-found error
 * becomes an IncompatibleReportVersionException.
 */
package de.dalrarix.report;

import com.esotericsoftware.kryo.KryoException;

import de.dalrarix.file.ReportFileUtils;
import de.dalrarix.internet.FileDownloader;
import de.dalrarix.ioerror.ReTestLoadException;
import de.dalrarix.persistence.Persistence;
import de.dalrarix.util.ExceptionUtil;
import de.dalrarix.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadReportFromInputFlow {
	private static final Logger logger = LoggerFactory.getLogger( LoadReportFromInputFlow.class );

	private final Persistence<ReplayResult> persistence;

	/**
	 * Static shortcut that builds a one-off flow. It returns null when the user selects no file.
	 */
	public static ImmutablePair<URI, ReplayResult> loadReport( final Persistence<ReplayResult> persistence,
			final String input, final UserInputRequestCallback callback ) {
		return new LoadReportFromInputFlow( persistence ).loadFromInput( input, callback );
	}

	public LoadReportFromInputFlow(final Persistence<ReplayResult> persistence) {
		this.persistence = persistence;
	}

	public ImmutablePair<URI, ReplayResult> loadFromInput( final String input, final UserInputRequestCallback callback ) {
		ImmutablePair<URI, ReplayResult> loadedReport = null;
		try {
			// Returns null for non-URL input, which leads to the file-selection fallback below.
			loadedReport = loadFromUrl( input );
		} catch ( final RuntimeException e ) {
			// Only errors with ReTestLoadException somewhere in their cause chain are swallowed;
			// any other failure, including download errors, is rethrown.
			if ( !ExceptionUtil.hasExceptionInChain( e, ReTestLoadException.class ) ) {
				throw e;
			}
		}

		if ( loadedReport != null ) {
			return loadedReport;
		}
		// Non-URL input that names an existing file or folder becomes the picker's starting point
		// instead of the base directory.
		return loadFromUserSelection( input, ReportFileUtils.getBaseDir(), callback );
	}

	private ImmutablePair<URI, ReplayResult> loadFromUri( final URI uri ) {
		logger.info( "Now loading the testreport from file {}.", uri );
		try {
			return new ImmutablePair<>( uri, persistence.load( uri ) );
		} catch ( final IOException e ) {
			if ( ExceptionUtil.hasExceptionInChain( e, ReTestLoadException.class ) ) {
				// The ReTestLoadException stays in the chain, so loadFromInput can recognise it
				// and fall back.
				throw new RuntimeException( e );
			}
			throw new RuntimeException( "Exception opening URL " + uri, e );
		} catch ( final KryoException e ) {
			// The message prefix identifies Kryo failing to resolve a serialized class, which is
			// treated as a report from an incompatible version.
			if ( e.getMessage() != null && e.getMessage().startsWith( "Unable to find class" ) ) {
				throw new IncompatibleReportVersionException( uri, e );
			}
			throw e;
		}
	}

	private ImmutablePair<URI, ReplayResult> loadFromUrl( final String urlString ) {
		if ( !urlString.startsWith( "http://" ) && !urlString.startsWith( "https://" ) ) {
			logger.debug( "{} does not start with http:// or https://, not recognizing an URL.", urlString );
			return null;
		}

		// contains folder
		String path = stripProtocol( urlString );
		if ( !path.endsWith( ".result" ) ) {
			path = path + "/replay.result";
		}
		final File downloadDir = new File( ReportFileUtils.getBaseDir(), "Downloads" );
		final File destination = new File( ReportFileUtils.getBaseDir(), "Downloads/" + path );
		try {
			// The canonical-path check rejects targets that escape Downloads, for example via
			// "..", before any file is written.
			if ( !isWithin( downloadDir, destination ) ) {
				throw new IOException( "Download target " + destination + " is outside of " + downloadDir + "." );
			}
			FileUtil.prepareTargetFile( destination );
			FileDownloader.download( destination, new URL( urlString ) );
			return loadFromUri( destination.toURI() );
		} catch ( final Exception e ) {
			// Every failure, including the IOException above, is wrapped here, keeping its cause
			// in the chain for the ReTestLoadException check.
			throw new RuntimeException( "Exception opening URL " + urlString, e );
		}
	}

	private static boolean isWithin( final File dir, final File file ) throws IOException {
		// Path.startsWith compares whole name elements, so "Downloads2" does not count as inside
		// "Downloads".
		return file.getCanonicalFile().toPath().startsWith( dir.getCanonicalFile().toPath() );
	}

	private String stripProtocol( final String urlString ) {
		final String noHttp = urlString.replaceAll( "https://|http://", "" );
		return noHttp.substring( noHttp.indexOf( "/" ) + 1 );
	}

	private ImmutablePair<URI, ReplayResult> loadFromUserSelection(final String input, final File baseDir,
			final UserInputRequestCallback callback) {
		File actualBaseDir = baseDir;
		if (input != null) {
			final File inputFile = new File(input);
			if (inputFile.exists()) {
				actualBaseDir = inputFile;
			}
		}

		// The callback may return null, for example when the user cancels, and then nothing is
		// loaded.
		final File selectedFile = callback.requestReportFile(actualBaseDir);
		if (selectedFile != null) {
			return loadFromUri(selectedFile.toURI());
		}
		return null;
	}
}
