package de.dalrarix.rehub;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.dalrarix.recheck.auth.RetestAuthentication;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RehubAccessor {

	/**
	 * Every request goes to this endpoint; getReportUri appends "/" and the container id.
	 */
	private static String REPORT_SERVICE_ENDPOINT = "https://report-service.example/api/report";

	private final RetestAuthentication auth = RetestAuthentication.getInstance();
	private final OkHttpClient client;

	public RehubAccessor() {
		client = new OkHttpClient.Builder() //
				.connectTimeout( 10, TimeUnit.SECONDS ) //
				.writeTimeout( 10, TimeUnit.SECONDS ) //
				.readTimeout( 30, TimeUnit.SECONDS ) //
				.build();
	}

	public ReportPage getReports() {
		try {
			final ObjectMapper objectMapper = new ObjectMapper();
			// The token is fetched on each call, so each request carries the current bearer token.
			final String authString = String.format( "Bearer %s", auth.getAccessTokenString() );
			final Request request = new Request.Builder().url( REPORT_SERVICE_ENDPOINT ) //
					.addHeader( "Authorization", authString ) //
					.get().build();

			// An error status is raised with its code; otherwise the body is parsed as a ReportPage.
			// Any failure, including a parse error, is wrapped in a RuntimeException.
			final Response response = client.newCall( request ).execute();
			if ( !response.isSuccessful() ) {
				response.close();
				throw new IOException( "The report service answered " + response.code() + " " + response.message() );
			}
			return objectMapper.readValue( response.body().string(), ReportPage.class );
		} catch ( final Exception e ) {
			throw new RuntimeException( e );
		}

	}

	public URI getReportUri( final ReportContainer reportContainer ) {
		try {
			final String authString = String.format( "Bearer %s", auth.getAccessTokenString() );
			final Request request = new Request.Builder().url( REPORT_SERVICE_ENDPOINT + "/" + reportContainer.getId() ) //
					.addHeader( "Authorization", authString ) //
					.get().build();

			final Response response = client.newCall( request ).execute();
			if ( !response.isSuccessful() ) {
				response.close();
				throw new IOException( "The report service answered " + response.code() + " " + response.message() );
			}
			// The body of a successful response is the report URI itself; an invalid URI syntax
			// ends up as a RuntimeException.
			return new URI( response.body().string() );
		} catch ( final Exception e ) {
			throw new RuntimeException( e );
		}
	}
}
