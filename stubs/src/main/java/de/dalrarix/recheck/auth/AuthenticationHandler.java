package de.dalrarix.recheck.auth;

import java.net.URI;

/**
 * Stand-in for the sign-in library's callback interface (the library is not served): what the
 * program shows during a web login.
 */
public interface AuthenticationHandler {

	void showWebLoginUri( URI loginUri );

	void authenticated();

	void authenticationFailed( Throwable reason );
}
