package de.dalrarix.util;

import de.dalrarix.feedback.BugReport;
import de.dalrarix.feedback.Customer;

import java.lang.management.ManagementFactory;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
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

	private final HttpClient client = HttpClient.newBuilder().connectTimeout( Duration.ofSeconds( 5 ) ).build();

	public static BugSubmitter getInstance() {
		return instance;
	}

	public void submit( final String message, final Throwable throwable ) {
		if ( Boolean.getBoolean( FEEDBACK_DISABLED_PROPERTY ) ) {
			logger.debug( "Bug reports are disabled, not sending: {}", message );
			return;
		}
		final String url = System.getProperty( FEEDBACK_URL_PROPERTY, FEEDBACK_URL_DEFAULT );
		try {
			final String json = new ObjectMapper().writeValueAsString( createReport( message, throwable ).toMap() );
			final HttpRequest request = HttpRequest.newBuilder( URI.create( url ) ).timeout( Duration.ofSeconds( 10 ) )
					.header( "Content-Type", "application/json" ).POST( HttpRequest.BodyPublishers.ofString( json ) )
					.build();
			final HttpResponse<String> response = client.send( request, HttpResponse.BodyHandlers.ofString() );
			if ( response.statusCode() / 100 != 2 ) {
				logger.warn( "Bug report server '{}' answered {}.", url, response.statusCode() );
			}
		} catch ( final Exception e ) {
			logger.warn( "Could not send bug report to '{}': {}", url, e.toString() );
		}
	}

	private static BugReport createReport( final String message, final Throwable throwable ) {
		final BugReport report = new BugReport();
		report.setCustomer( new Customer( null, System.getProperty( "user.name" ), null, null ) );
		report.setExceptionType( throwable.getClass().getName() );
		report.setExceptionMessage( throwable.getMessage() );
		report.setSubmitMessage( message );
		report.setVersion( VersionProvider.VERSION );
		final List<String> stackTrace = new ArrayList<>();
		for ( final StackTraceElement element : throwable.getStackTrace() ) {
			stackTrace.add( element.toString() );
		}
		if ( stackTrace.isEmpty() ) {
			stackTrace.add( throwable.toString() );
		}
		report.setStackTrace( stackTrace );
		report.setProperties( PropertiesUtil.getSystemPropertiesFiltered() );
		report.setArguments( ManagementFactory.getRuntimeMXBean().getInputArguments() );
		report.setJavaInfo( System.getProperty( "java.vendor" ) + " " + System.getProperty( "java.version" ) );
		report.setOsInfo( System.getProperty( "os.name" ) + " " + System.getProperty( "os.version" ) );
		report.setLog( ExceptionUtil.getStackTrace( throwable ) );
		return report;
	}
}
