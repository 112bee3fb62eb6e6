package de.dalrarix.recheck.auth;

import java.net.URI;

/**
 * Stand-in for the sign-in service, which cannot be had: it refuses every login, so nobody signs
 * in and no access token exists.
 */
public class RetestAuthentication {

	private static final RetestAuthentication instance = new RetestAuthentication();

	public static RetestAuthentication getInstance() {
		return instance;
	}

	public void authenticate( final AuthenticationHandler handler ) {
		handler.authenticationFailed( new SecurityException( "Login refused: no sign-in service is available." ) );
	}

	public String getAccessTokenString() {
		return null;
	}

	public URI getAccountUrl() {
		return URI.create( "https://login.vendor.example/account" );
	}
}
