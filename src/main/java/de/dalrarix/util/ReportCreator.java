/*
 * Turns an XML test result file into an Excel workbook and an HTML report in the XML file's
 * directory. createHtmlReport runs the Excel path first, then the HTML path. The Excel path
 * applies two XSLT passes through a temporary file and zips the resulting sheet with any
 * configured assets into testreport.xlsx. The HTML path applies the stylesheet named by a
 * configuration property, copies the configured HTML assets, then hands the directory and its
 * parent to CleanFolder and ReportFileUtils. Checked failures are rethrown as RuntimeException, so
 * a failed step stops the steps after it.
 */
package de.dalrarix.util;

import de.dalrarix.ExternalExecutor;
import de.dalrarix.Properties;
import de.dalrarix.cleantests.CleanFolder;
import de.dalrarix.configuration.Configuration;
import de.dalrarix.file.ReportFileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportCreator {

	private static final Logger logger = LoggerFactory.getLogger( ReportCreator.class );
	/**
	 * System property listing Excel assets; when it is unset, the workbook holds only the sheet.
	 */
	public static final String excelAssetsProperty = "de.dalrarix.testresults.testreport.excelAssets";
	public static final String UTF_8_CHARSET_NAME = "UTF-8";

	/**
	 * Opens a buffered UTF-8 writer on baseDir/fileName after creating missing parent directories.
	 * The caller must close it, or buffered text is lost. A FileNotFoundException, for example
	 * when the path names a directory, is rethrown unchecked.
	 */
	public static PrintWriter createPrintWriter( final File baseDir, final String fileName ) {
		try {
			final File file = new File( baseDir, fileName );
			logger.info( "Creating file '{}'.", FileUtil.canonicalPathQuietly( file ) );
			file.getParentFile().mkdirs();
			return new PrintWriter( new OutputStreamWriter( new BufferedOutputStream( new FileOutputStream( file ) ),
					Charset.forName( UTF_8_CHARSET_NAME ) ) );
		} catch ( final FileNotFoundException e ) {
			throw new RuntimeException( e );
		}
	}

	/**
	 * Both outputs go beside xmlFile. If the Excel step throws, no HTML is written and cleanup
	 * never runs. Only the HTML file is returned.
	 */
	public static File createHtmlReport( final File xmlFile ) {
		transformXmlToExcel( xmlFile );
		return transformXmlToHtml( xmlFile );
	}

	public static void runExternalXslt( final File xmlFile ) {
		logger.info( "Externally transforming xml file '{}'.", FileUtil.canonicalPathQuietly( xmlFile ) );
		try {
			// The path is quoted so a path containing spaces reaches the external process as one
			// argument.
			ExternalExecutor.execute( ReportCreator.class, "\"" + xmlFile.getCanonicalFile().getAbsolutePath() + "\"" );
			// The logged location is derived from the input name, "results.xml" giving
			// "results.html"; this code does not check that the file exists.
			logger.info( "Created test report at {}.",
					FileUtil.canonicalPathQuietly( new File( xmlFile.getParentFile(), FileUtil.removeExtension( xmlFile.getName() ) + ".html" ) ) );
		} catch ( final Exception e ) {
			logger.error( "Exception launching external XSLT processor", e );
			throw new RuntimeException( "Exception launching external XSLT processor", e );
		}
	}

	public static File transformXmlToHtml( final File xmlFile ) {
		final File basedir = xmlFile.getParentFile();
		final String stylesheetPath = Properties.getNotNullProperty( "de.dalrarix.testresults.testreport.xsl" );
		// Everything from the last dot on is replaced, so "run.1.xml" becomes "run.1.html". A name
		// without a dot gives lastIndexOf -1, and substring throws.
		final String htmlFileName = xmlFile.getName().substring( 0, xmlFile.getName().lastIndexOf( "." ) ) + ".html";
		final File htmlFile = new File( basedir, htmlFileName );
		logger.info( "Transforming xml file '{}' to html file '{}'.", FileUtil.canonicalPathQuietly( xmlFile ), FileUtil.canonicalPathQuietly( htmlFile ) );

		try {
			applyXslt( xmlFile, stylesheetPath, htmlFile );
		} catch ( final Exception e ) {
			logger.error( "Exception transforming xml file {} using stylesheet {}.", xmlFile, stylesheetPath, e );
			throw new RuntimeException( e );
		}

		// These run only after a successful transform: assets, then cleanup of the parent folder,
		// then updateLatest on the report folder.
		copyHtmlAssets( basedir );
		CleanFolder.cleanUp( basedir.getParentFile() );
		ReportFileUtils.updateLatest( basedir );
		return htmlFile;
	}

	public static File transformXmlToExcel( final File xmlFile ) {
		final File basedir = xmlFile.getParentFile();
		// The fixed name means each run overwrites the previous workbook in that directory.
		final File excelFile = new File( basedir, "testreport.xlsx" );
		logger.info( "Transforming xml file '{}' to Excel file '{}'.", FileUtil.canonicalPathQuietly( xmlFile ), FileUtil.canonicalPathQuietly( excelFile ) );

		File sheet = null;
		try {
			sheet = runExcelTransforms( xmlFile, excelFile.getParentFile() );
			packageExcelFile( sheet, excelFile );
		} catch ( final Exception e ) {
			throw new RuntimeException( e );
		} finally {
			// Removes the intermediate sheet1.xml whether packaging succeeded or not; sheet stays
			// null when the transforms themselves threw.
			if ( sheet != null ) {
				sheet.delete();
			}
		}

		return excelFile;
	}

	/**
	 * Builds the .xlsx zip: the transformed sheet becomes xl/worksheets/sheet1.xml, followed by
	 * the asset entries. An existing file at excelFile is replaced.
	 */
	private static void packageExcelFile( final File sheet, final File excelFile ) throws IOException {
		FileOutputStream excelStream;
		ZipOutputStream out = null;
		FileInputStream in = null;
		try {
			excelStream = new FileOutputStream( excelFile );
			out = new ZipOutputStream( excelStream );
			out.setLevel( Deflater.BEST_COMPRESSION );

			in = new FileInputStream( sheet );
			addZipEntry( out, "xl/worksheets/sheet1.xml", in );

			addExcelAssets( out );
		} finally {
			if ( out != null ) {
				// Closing the ZipOutputStream writes the zip directory and closes the underlying
				// file stream too.
				out.close();
			}
			if ( in != null ) {
				in.close();
			}
		}
	}

	/**
	 * Assets are a semicolon-separated resource list; each entry name is its path with
	 * "/de/dalrarix/excel/" removed, so "/de/dalrarix/excel/xl/styles.xml" becomes "xl/styles.xml".
	 * Unlike the HTML assets, an empty value is not skipped.
	 */
	private static void addExcelAssets( final ZipOutputStream out ) throws IOException {
		final String assetsToCopy = System.getProperty( excelAssetsProperty );
		if ( assetsToCopy == null ) {
			return;
		}

		final String[] copy = assetsToCopy.split( ";" );
		for ( final String asset : copy ) {
			// openResource tries the classpath, then the file system, and throws when both fail,
			// which aborts packaging.
			final InputStream res = StreamUtils.openResource( asset );
			if ( res == null ) {
				logger.warn( "No HTML asset found for '{}'.", asset );
			} else {
				try ( res ) {
					addZipEntry( out, asset.replace( "/de/dalrarix/excel/", "" ), res );
				}
			}
		}

	}

	/**
	 * Copies the stream in 1 KB chunks into a new entry; the caller still owns and closes
	 * fileToZip. Reusing an entry name makes putNextEntry throw a ZipException.
	 */
	private static void addZipEntry( final ZipOutputStream out, final String entryName, final InputStream fileToZip ) throws IOException {
		final ZipEntry entry = new ZipEntry( entryName );
		out.putNextEntry( entry );
		final byte[] buffer = new byte[1024];
		int len;
		while ( ( len = fileToZip.read( buffer ) ) > 0 ) {
			out.write( buffer, 0, len );
		}
		out.closeEntry();
	}

	/**
	 * Chains two passes: the first writes temp.xml, which is the input to the second, and the
	 * second's sheet1.xml is returned. The finally block deletes temp.xml even when the second
	 * pass fails.
	 */
	private static File runExcelTransforms( final File xmlFile, final File targetDir ) throws TransformerException {
		File step1 = null;
		try {
			step1 = applyXslt( xmlFile, "/de/dalrarix/testreport-excel.xslt", new File( targetDir, "temp.xml" ) );
			return applyXslt( step1, "/de/dalrarix/testreport-excel2.xslt", new File( targetDir, "sheet1.xml" ) );
		} finally {
			if ( step1 != null ) {
				step1.delete();
			}
		}
	}

	/**
	 * Each listed asset path is reused as a path under outDir, so "css/report.css" lands at
	 * outDir/css/report.css. An unset or empty property copies nothing.
	 */
	private static void copyHtmlAssets( final File outDir ) {
		final String assets = System.getProperty( "de.dalrarix.testresults.testreport.htmlAssets" );

		if ( assets == null || assets.isEmpty() ) {
			return;
		}

		final String[] copy = assets.split( ";" );
		for ( final String asset : copy ) {

			final InputStream is = StreamUtils.openResource( asset );
			if ( is == null ) {
				logger.warn( "No HTML asset found for '{}'.", asset );
			} else {
				final File target = new File( outDir, asset );
				copyStreamToFile( is, target );
			}
		}
	}

	/**
	 * Both streams are closed on every path. A failure while copying is rethrown unchecked, but a
	 * failure while closing is only logged.
	 */
	private static void copyStreamToFile( final InputStream is, final File target ) {
		OutputStream os = null;
		try {
			target.getParentFile().mkdirs();
			os = new FileOutputStream( target );

			final byte[] buffer = new byte[1024];
			int length;

			// read returns -1 only at end of stream, so a read of 0 bytes does not end the loop.
			length = is.read( buffer );
			while ( length != -1 ) {
				os.write( buffer, 0, length );
				length = is.read( buffer );
			}

		} catch ( final Exception e ) {
			throw new RuntimeException( e );
		} finally {
			try {
				is.close();
			} catch ( final IOException e ) {
				logger.error( "Exception closing stream: ", e );
			}
			if ( os != null ) {
				try {
					os.close();
				} catch ( final IOException e ) {
					logger.error( "Exception closing stream: ", e );
				}
			}
		}
	}

	/**
	 * A new factory and transformer are built on each call. The stylesheet path is resolved via
	 * openResource, and outFile is returned so a caller can feed it into the next pass.
	 */
	public static File applyXslt( final File xmlFile, final String stylesheetPath, final File outFile )
			throws TransformerFactoryConfigurationError, TransformerConfigurationException, TransformerException {
		// Get transformer factory
		final TransformerFactory factory = TransformerFactory.newInstance();

		// create transformer from the given XSLT resource, whose stream is closed once it is read
		final InputStream stylesheet = StreamUtils.openResource( stylesheetPath );
		final Transformer transformer;
		try {
			transformer = factory.newTransformer( new StreamSource( stylesheet ) );
		} finally {
			IOUtils.closeQuietly( stylesheet );
		}

		// transform
		transformer.transform( new StreamSource( xmlFile ), new StreamResult( outFile ) );

		return outFile;
	}

	/**
	 * With no argument, main prints a hint and returns normally. A missing file throws before
	 * configuration is loaded. Configuration.ensureLoaded runs before the report is built.
	 * System.exit(0) is reached only on success, since exceptions from createHtmlReport propagate.
	 */
	public static void main( final String... args ) throws IOException {
		if ( args.length < 1 ) {
			System.out.println( "Please provide the XML file to transform!" );
			return;
		}
		final File xmlFile = new File( args[0] ).getCanonicalFile().getAbsoluteFile();
		if ( !xmlFile.exists() ) {
			throw new RuntimeException( "File " + FileUtil.canonicalPathQuietly( xmlFile ) + " (from input " + args[0] + ") does not exist!" );
		}
		Configuration.ensureLoaded();
		logger.info( "Transforming XML with size {}MB from ReportCreator.main", FileUtil.getFileSizeInMB( xmlFile ) );
		createHtmlReport( xmlFile );
		System.exit( 0 );
	}
}
