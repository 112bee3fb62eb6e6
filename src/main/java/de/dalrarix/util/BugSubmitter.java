/*
 * Builds a bug report from a message and a throwable, serializes the report's map to JSON with
 * Jackson, and posts it through HttpURLConnection to the configured URL. The disabled flag and the
 * URL are read from system properties on each call, so a change takes effect at the next submit.
 * Callers share the one instance from getInstance.
 */
package de.dalrarix.util;

import de.dalrarix.feedback.BugReport;
import de.dalrarix.feedback.Customer;

import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Sends bug reports as JSON to the bug-report server at the address of the setting
 * de.dalrarix.feedback.url. The setting de.dalrarix.feedback.disabled=true turns this off.
 * Sending never throws: a failure is logged.
 */
public class BugSubmitter {

	private static final Logger logger = LoggerFactory.getLogger( BugSubmitter.class );

	public static final String FEEDBACK_URL_PROPERTY = "de.dalrarix.feedback.url";
	public static final String FEEDBACK_URL_DEFAULT = "http://localhost:47110/bugreport";
	public static final String FEEDBACK_DISABLED_PROPERTY = "de.dalrarix.feedback.disabled";

	private static final BugSubmitter instance = new BugSubmitter();

	/**
	 * Applied separately to connecting and to reading, so each phase waits at most 10000 ms, that
	 * is ten seconds.
	 */
	private static final int TIMEOUT_MILLIS = 10000;

	public static BugSubmitter getInstance() {
		return instance;
	}

	public void submit( final String message, final Throwable throwable ) {
		// Boolean.getBoolean is true only when the system property holds "true", ignoring case. A
		// missing property leaves sending on.
		if ( Boolean.getBoolean( FEEDBACK_DISABLED_PROPERTY ) ) {
			logger.debug( "Bug reports are disabled, not sending: {}", message );
			return;
		}
		final String url = System.getProperty( FEEDBACK_URL_PROPERTY, FEEDBACK_URL_DEFAULT );
		try {
			// createReport runs inside the try, so an exception from building or serializing the
			// report is also logged instead of thrown.
			final String json = new ObjectMapper().writeValueAsString( createReport( message, throwable ).toMap() );
			final HttpURLConnection connection = (HttpURLConnection) new URL( url ).openConnection();
			connection.setConnectTimeout( TIMEOUT_MILLIS );
			connection.setReadTimeout( TIMEOUT_MILLIS );
			connection.setRequestMethod( "POST" );
			connection.setRequestProperty( "Content-Type", "application/json" );
			connection.setDoOutput( true );
			// try-with-resources closes the stream, which finishes the request body before the
			// response code is read.
			try ( OutputStream out = connection.getOutputStream() ) {
				out.write( json.getBytes( StandardCharsets.UTF_8 ) );
			}
			// Integer division by 100 tests for a 2xx status: 204 / 100 = 2 passes, while 302 /
			// 100 = 3 logs a warning.
			if ( connection.getResponseCode() / 100 != 2 ) {
				logger.warn( "Bug report server '{}' answered {}.", url, connection.getResponseCode() );
			}
			connection.disconnect();
		} catch ( final Exception e ) {
			// Only the exception's text is logged, not its stack trace.
			logger.warn( "Could not send bug report to '{}': {}", url, e.toString() );
		}
	}

	private static BugReport createReport( final String message, final Throwable throwable ) {
		final BugReport report = new BugReport();
		// The customer carries only the local user name.
		report.setCustomer( new Customer( null, System.getProperty( "user.name" ), null, null ) );
		report.setExceptionType( throwable.getClass().getName() );
		report.setExceptionMessage( throwable.getMessage() );
		report.setSubmitMessage( message );
		report.setVersion( VersionProvider.VERSION );
		final List<String> stackTrace = new ArrayList<>();
		for ( final StackTraceElement element : throwable.getStackTrace() ) {
			stackTrace.add( element.toString() );
		}
		// A throwable without frames still gets one entry, its own text, so the trace list is
		// never empty.
		if ( stackTrace.isEmpty() ) {
			stackTrace.add( throwable.toString() );
		}
		report.setStackTrace( stackTrace );
		report.setProperties( PropertiesUtil.getSystemPropertiesFiltered() );
		report.setArguments( ManagementFactory.getRuntimeMXBean().getInputArguments() );
		report.setJavaInfo( System.getProperty( "java.vendor" ) + " " + System.getProperty( "java.version" ) );
		report.setOsInfo( System.getProperty( "os.name" ) + " " + System.getProperty( "os.version" ) );
		// The log is the full printed trace, including causes, while stackTrace above holds only
		// the top throwable's own frames.
		report.setLog( ExceptionUtil.getStackTrace( throwable ) );
		return report;
	}
}
