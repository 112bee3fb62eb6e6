/*
 * Writes a replay result as lightweight XML into a report directory, then turns that XML into an
 * HTML report, either inside this JVM or through an external XSLT run chosen by a system property.
 * The constructor creates and checks the directory up front, so every later save can count on a
 * writable folder. createReport uses the fixed file name and then calls
 * ReportFileUtils.updateLatest on the directory. createSuiteReport names the file after the suite
 * and skips that call. Only in-process generation records the HTML file that createReport returns.
 */
package de.dalrarix.report;

import de.dalrarix.file.ReportFileUtils;
import de.dalrarix.persistence.xml.XmlFolderPersistence;
import de.dalrarix.persistence.xml.XmlTransformer;
import de.dalrarix.persistence.xml.XmlTransformer.XmlTransformerConfig;
import de.dalrarix.util.FileUtil;
import de.dalrarix.util.ReportCreator;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HtmlReportCreator {

	private static final Logger logger = LoggerFactory.getLogger( HtmlReportCreator.class );

	public static final String reportFileName = "testreport.xml";

	private final Set<Class<?>> classes;
	private final File reportDir;

	/**
	 * Only in-process HTML generation sets this field. When the separate-JVM property is on,
	 * createReport returns whatever an earlier in-process run stored, or null.
	 */
	private File reportFile;

	public HtmlReportCreator( final Set<Class<?>> classes, final File reportDir ) {
		this.classes = classes;
		this.reportDir = reportDir;
		// Fails fast with a RuntimeException if the directory cannot be created or written to.
		prepareReportDir( reportDir );
	}

	public File createReport( final ReplayResult result ) {
		saveReport( reportFileName, result );
		openReport( reportFileName );
		ReportFileUtils.updateLatest( reportDir );
		return reportFile;
	}

	public void createSuiteReport( final SuiteReplayResult result ) {
		// For example, suite "Login" gives "Login.xml" in the same directory as the main report.
		final String fileName = result.getSuiteName() + ".xml";
		// Wrapping the suite in a ReplayResult lets the same persistence and transform path handle
		// it.
		saveReport( fileName, new ReplayResult( result ) );
		openReport( fileName );
	}

	private void saveReport( final String fileName, final ReplayResult result ) {
		logger.info( "Saving lightweight-XML report to file {}.",
				FileUtil.canonicalPathQuietly( new File( reportDir, fileName ) ) );

		final XmlTransformer transformer = new XmlTransformer( XmlTransformerConfig.USE_LIGHTWEIGHT_XML, classes );
		try {
			// A checked IOException is rethrown as a RuntimeException that includes the canonical
			// target path.
			new XmlFolderPersistence<ReplayResult>( transformer, fileName ).save( reportDir.toURI(), result );
		} catch ( final IOException e ) {
			throw new RuntimeException( "Could not save lightweight-XML report to file '"
					+ FileUtil.canonicalPathQuietly( new File( reportDir, fileName ) ) + "'.", e );
		}
	}

	private void openReport( final String fileName ) {
		final File file = new File( reportDir, fileName );
		if ( isReportGenerationInSeparateJvm() ) {
			ReportCreator.runExternalXslt( file );
		} else {
			reportFile = ReportCreator.createHtmlReport( file );
		}
	}

	private static boolean isReportGenerationInSeparateJvm() {
		// Boolean.getBoolean is true only when the property equals "true", ignoring case. An unset
		// property means in-process generation.
		return Boolean.getBoolean( "de.dalrarix.reportGenerationInSeparateJvm" );
	}

	private void prepareReportDir( final File dir ) {
		dir.mkdirs();
		// mkdir returns false when the directory already exists, so the exists check keeps an
		// existing folder from counting as a failure.
		if ( !dir.mkdir() && !dir.exists() ) {
			throw new RuntimeException( "Unable to create dir for test report: " + FileUtil.canonicalPathQuietly( dir ) );
		}
		if ( !dir.canWrite() ) {
			throw new RuntimeException( "Unable to write test report into dir: " + FileUtil.canonicalPathQuietly( dir ) );
		}
	}

}
