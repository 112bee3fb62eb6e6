/*
 * Turns a report argument into a loaded ReplayResult paired with the URI it was read from.
 * loadFromInput first tries the argument as an http or https URL: the path after the host is
 * mapped into a Downloads folder under the report base directory, the file is downloaded there and
 * read through the Persistence. If the argument is not such a URL, or that attempt fails with a
 * ReTestLoadException anywhere in its cause chain, control falls to loadWithUserChoice, which asks
 * the callback for a file. Any other failure propagates as a RuntimeException.
 */
package de.dalrarix.report;

import com.esotericsoftware.kryo.KryoException;

import de.dalrarix.internet.FileDownloader;
import de.dalrarix.ioerror.ReTestLoadException;
import de.dalrarix.persistence.Persistence;
import de.dalrarix.report.ReplayResult;
import de.dalrarix.util.ExceptionUtil;
import de.dalrarix.util.FileUtil;
import de.dalrarix.file.ReportFileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadTestReportFromInputFlow {

	private static final Logger log = LoggerFactory.getLogger( LoadTestReportFromInputFlow.class );
	private final Persistence<ReplayResult> persistence;

	public static ImmutablePair<URI, ReplayResult> loadFromInputFlow( final Persistence<ReplayResult> persistence,
			final String reportInput ) {
		return new LoadTestReportFromInputFlow( persistence ).loadFromInput( reportInput );
	}

	public LoadTestReportFromInputFlow( final Persistence<ReplayResult> persistence ) {
		this.persistence = persistence;
	}

	public ImmutablePair<URI, ReplayResult> loadFromInput( final String reportInput ) {
		// ret stays null both when the argument is not a URL and when a ReTestLoadException was
		// swallowed; either way the user is asked next.
		ImmutablePair<URI, ReplayResult> ret = null;
		try {
			ret = tryLoadFromUrl( reportInput );
		} catch ( final RuntimeException e ) {
			if ( !ExceptionUtil.hasExceptionInChain( e, ReTestLoadException.class ) ) {
				throw e;
			}
		}
		if ( ret != null ) {
			return ret;
		}

		// The result here is null when the callback returns no file.
		return loadWithUserChoice( reportInput, ReportFileUtils.getBaseDir(),
				new RelativeOrAbsoluteReportCallback( this, reportInput ) );
	}

	private ImmutablePair<URI, ReplayResult> loadFromUri( final URI uri ) {
		log.info( "Now loading the test report from file '{}'.", uri );
		try {
			// A ReTestLoadException cause is wrapped without an extra message so that
			// loadFromInput can still find it in the chain; a KryoException, meaning the stored
			// report could not be deserialized, becomes IncompatibleReportVersionException.
			return new ImmutablePair<>( uri, persistence.load( uri ) );
		} catch ( final IOException e ) {
			if ( ExceptionUtil.hasExceptionInChain( e, ReTestLoadException.class ) ) {
				throw new RuntimeException( e );
			} else {
				throw new RuntimeException( "Exception opening URL " + uri, e );
			}
		} catch ( final KryoException e ) {
			throw new IncompatibleReportVersionException( uri, e );
		}
	}

	private ImmutablePair<URI, ReplayResult> tryLoadFromUrl( final String url ) {
		if ( !url.startsWith( "http://" ) && !url.startsWith( "https://" ) ) {
			log.debug( "{} does not start with http:// or https://, not recognizing an URL.", url );
			return null;
		}

		String relativeTargetPath = extractUrlPath( url );
		if ( !relativeTargetPath.endsWith( ".report" ) ) {
			relativeTargetPath += "/test.report";
		}
		final File downloadFolder = new File( ReportFileUtils.getBaseDir(), "Downloads" );
		final File targetFile = new File( downloadFolder, relativeTargetPath );
		try {
			// Rejects a path whose ".." segments resolve outside the download folder; the
			// IllegalArgumentException is wrapped by the catch below like any other failure.
			if ( !isInsideFolder( targetFile, downloadFolder ) ) {
				throw new IllegalArgumentException(
						"Target path '" + relativeTargetPath + "' is outside of the download folder." );
			}
			FileUtil.prepareTargetFile( targetFile );
			FileDownloader.download( targetFile, new URL( url ) );
			return loadFromUri( targetFile.toURI() );
		} catch ( final Exception e ) {
			// The cause is kept, so a ReTestLoadException raised during loading is still detected
			// by loadFromInput.
			throw new RuntimeException( "Exception opening URL " + url, e );
		}
	}

	/**
	 * Canonical paths resolve ".." and links, and Path.startsWith compares whole name elements, so
	 * "Downloads2" does not count as inside "Downloads".
	 */
	private static boolean isInsideFolder( final File file, final File folder ) throws IOException {
		return file.getCanonicalFile().toPath().startsWith( folder.getCanonicalFile().toPath() );
	}

	protected static String extractUrlPath( final String url ) {
		final String strippedUrl = url.replaceAll( "https://|http://", "" );
		String relativeTargetPath = strippedUrl.substring( strippedUrl.indexOf( "/" ) + 1 );
		if ( relativeTargetPath.contains( "?" ) ) {
			relativeTargetPath = relativeTargetPath.substring( 0, relativeTargetPath.indexOf( "?" ) );
		}
		return relativeTargetPath;
	}

	private ImmutablePair<URI, ReplayResult> loadWithUserChoice( final String reportArgument,
			final File defaultLoadReportPath, final UserInputRequestCallback callback ) {
		// The argument becomes the suggested default only when it names an existing file;
		// otherwise the base directory is offered.
		File defaultChoice = defaultLoadReportPath;
		if ( reportArgument != null ) {
			final File foundReportFile = new File( reportArgument );
			if ( foundReportFile.exists() ) {
				defaultChoice = foundReportFile;
			}
		}
		final File foundReportFile = callback.requestReportFile( defaultChoice );
		if ( foundReportFile != null ) {
			return loadFromUri( foundReportFile.toURI() );
		}
		return null;
	}

}
